/*
 * Serializable holder of a single string value, which is null until setV stores one.
 */
package com.mc.modsmc.data;

import java.io.Serializable;

public class Version implements Serializable {

    private String v;

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

}
