/*
 * Carries the header of an older-format pack manifest, with its version kept as dotted text rather
 * than a list of integers; values come in through the constructor, or from Gson by matching field
 * names, and are read back only through the getters.
 */
package com.mc.modsmc.help_class.mcpe.V3;

import java.util.ArrayList;

/**
 * Header of a pack_manifest.json; packs_version is a dot-separated string such as "1.0.0".
 */
public class Header {
    String name;
    String pack_id;
    String packs_version;
    String description;
    ArrayList<ModulesPackManifest> modules;

    public Header(String name, String pack_id, String packs_version, String description, ArrayList<ModulesPackManifest> modules) {
        this.name = name;
        this.pack_id = pack_id;
        this.packs_version = packs_version;
        this.description = description;
        this.modules = modules;
    }

    public String getName() {
        return name;
    }

    public String getPack_id() {
        return pack_id;
    }

    public String getPacks_version() {
        return packs_version;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the header's own list rather than a copy, so changes made through it change this
     * header.
     */
    public ArrayList<ModulesPackManifest> getModules() {
        return modules;
    }
}
