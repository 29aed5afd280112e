/*
 * One module entry of the newer manifest format, with an integer-list version; type is the only
 * field with a getter here.
 */
package com.mc.modsmc.help_class.mcpe.V4;

import java.util.ArrayList;

/**
 * A module of a manifest.json.
 */
public class ModulesManifest {
    String type;
    String description;
    String uuid;
    ArrayList<Integer> version;

    public ModulesManifest(String type, String description, String uuid, ArrayList<Integer> version) {
        this.type = type;
        this.description = description;
        this.uuid = uuid;
        this.version = version;
    }

    public String getType() {
        return type;
    }
}
