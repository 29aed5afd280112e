package com.mc.modsmc.help_class.mcpe.V3;

/**
 * A module of a pack_manifest.json; type is "data" for a behavior pack, "resources" for a resource
 * pack.
 */
public class ModulesPackManifest {
    String description;
    String version;
    String uuid;
    String type;

    public ModulesPackManifest(String description, String version, String uuid, String type) {
        this.description = description;
        this.version = version;
        this.uuid = uuid;
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
