/*
 * Serializable holder of one boxed Integer, which is null until setS is called.
 */
package com.mc.modsmc.data;

import java.io.Serializable;

public class Update implements Serializable {
    private Integer s;

    public Integer getS() {
        return s;
    }

    public void setS(Integer s) {
        this.s = s;
    }
}
