/*
 * One entry for a world's pack list, pairing a pack id with a version kept as Object, so Gson
 * writes whatever value the manifest header supplied.
 */
package com.mc.modsmc.help_class.mcpe.V4;

import java.lang.reflect.Type;

public class WorldPack {
    String pack_id;
    Object version;
    /**
     * Gson skips this field because it is transient; it carries the list type that WriterPack uses
     * to read and write the world file.
     */
    transient Type type;

    public WorldPack(String pack_id, Object version) {
        this.pack_id = pack_id;
        this.version = version;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getPack_id() {
        return pack_id;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public Object getVersion() {
        return version;
    }

    public void setVersion(Object version) {
        this.version = version;
    }
}
