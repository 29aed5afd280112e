/*
 * Plain model pairing a pack id with a version held as a list of integers, which Gson would read
 * from, and write as, a JSON array of numbers.
 */
package com.mc.modsmc.help_class.mcpe.V4;

import java.util.ArrayList;

public class WorldPack4 {
    String pack_id;
    ArrayList<Integer> version;

    public WorldPack4(String pack_id, ArrayList<Integer> version) {
        this.pack_id = pack_id;
        this.version = version;
    }

    public String getPack_id() {
        return pack_id;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public ArrayList<Integer> getVersion() {
        return version;
    }

    public void setVersion(ArrayList<Integer> version) {
        this.version = version;
    }

}
