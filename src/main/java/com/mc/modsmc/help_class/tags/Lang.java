/*
 * Holds one language string, set by the constructor and returned by getLang.
 */
package com.mc.modsmc.help_class.tags;

public class Lang {
    private String lang;

    public Lang(String lang) {
        this.lang = lang;
    }

    public String getLang() {
        return lang;
    }
}
