/*
 * Holds one int type, set by the constructor and read through getType.
 */
package com.mc.modsmc.help_class.tags;

public class HowToUse {
   private int type;

    public HowToUse(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
