/*
 * Carries the header of the newer manifest format, whose version is a list of integers rather than
 * a dotted string; values come in through the constructor or from Gson by field name, and leave
 * through the getters.
 */
package com.mc.modsmc.help_class.mcpe.V4;

import java.util.ArrayList;

/**
 * Header of a manifest.json; version is a list of integers, for example [1, 0, 0].
 */
public class ManifestHeader {
    String description;
    String name;
    String uuid;
    ArrayList<Integer> version;

    public ManifestHeader(String description, String name, String uuid, ArrayList<Integer> version) {
        this.description = description;
        this.name = name;
        this.uuid = uuid;
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public ArrayList<Integer> getVersion() {
        return version;
    }
}
