/*
 * Gathers app-wide constants: four directory paths built from the external storage root, and int
 * codes for world JSON kinds, addon kinds and guide pages. Each path ends in a separator, so file
 * names can be appended to it directly.
 */
package com.mc.modsmc.help_class;

import android.os.Environment;

import java.io.File;

public class Constant {

    public static final String PATH= Environment.getExternalStorageDirectory()+
            File.separator+"games"+File.separator+"Mods for Minecraft"+File.separator;

    public static final String PATH_BEHAVIOR= Environment.getExternalStorageDirectory()+
            File.separator+"games"+File.separator+"com.mc.modsmc"+File.separator+"behavior_packs"+File.separator;

    public static final String PATH_RESOURCE= Environment.getExternalStorageDirectory()+
            File.separator+"games"+File.separator+"com.mc.modsmc"+File.separator+"resource_packs"+File.separator;

    public static final String PATH_TO_WORLDS= Environment.getExternalStorageDirectory()+
            File.separator+"games"+File.separator+"com.mc.modsmc"+File.separator+"minecraftWorlds"+File.separator;

    /**
     * Groups reuse the same small values, so a code only has meaning together with its own group.
     */
    public static final int WORLD_BEHAVIOR_JSON=0;
    public static final int WORLD_RESOURCE_JSON=1;

    public static final int ADDON_BEHAVIOR=0;
    public static final int ADDON_TEXTURE=1;
    public static final int ADDON_TB=2;

    public static final int GUIDE_MASTER=0;
    public static final int GUIDE_BlOCKLAUNCHER =1;
    public static final int GUIDE_ADDON=2;
    public static final int GUIDE_SUBMIT=3;

    public static final int NATIVE_AD_STEP=35;


}
