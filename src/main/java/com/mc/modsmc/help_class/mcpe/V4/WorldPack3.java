/*
 * Plain model pairing a pack id with a version held as a single string, in fields named like the
 * JSON keys Gson would map them to.
 */
package com.mc.modsmc.help_class.mcpe.V4;

public class WorldPack3 {
    String pack_id;
    String version;

    public WorldPack3(String pack_id, String version) {
        this.pack_id = pack_id;
        this.version = version;
    }

    public String getPack_id() {
        return pack_id;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
