/*
 * Loads the cached mod and addon lists from five files, in the order mods, addons, versions,
 * favourite mods and favourite addons. It inserts a blank placeholder entry at every
 * NATIVE_AD_STEP position, refreshes lock flags from the stored unlocks, and then publishes
 * everything into the mod and addon singletons. It returns false, publishing nothing, if either
 * main list fails to parse or if the two lists end up with different sizes.
 */
package com.mc.modsmc.help_class.asynk;

import com.mc.modsmc.data.Version;
import com.mc.modsmc.data.Info;
import com.mc.modsmc.data.SingletonDataAddons;
import com.mc.modsmc.data.SingletonDataMods;
import com.mc.modsmc.help_class.Constant;
import com.mc.modsmc.help_class.PreferenceManager;
import com.mc.modsmc.help_class.mcpe.AddonInstaller;
import com.mc.modsmc.interfaces.SaveController;

import java.io.File;
import java.util.ArrayList;

public class FillInSingleton {
    private SaveController saveController;
    /**
     * Scratch slot used only by the addon loop; it ends up holding the last addon entry visited or
     * the last placeholder made.
     */
    private Info info;

    public FillInSingleton(SaveController saveController) {
        this.saveController = saveController;
    }

    public Boolean doInBackground(File... files) {
        ArrayList<Info> list = AddonInstaller.parse50File(files[0]);//data
        ArrayList<Info> list_ad = AddonInstaller.parse50File(files[1]);//data ADDON
        if (list == null || list_ad == null) {
            return false;
        }

        // list.size() is read on every pass, so the loop also walks the placeholders it inserts.
        for (int i = 0; i < list.size(); i++) {

            // Inserting at i pushes the real item at i to i+1, and the next pass lock-checks it.
            // With a step of 5, a blank goes to index 5 and the old fifth item moves to 6. Since i
            // counts placeholders too, the next blank lands at index 10.
            if (i != 0 && i % Constant.NATIVE_AD_STEP == 0) {
                Info info = new Info();
                info.setTitle("");
                list.add(i, info);
            } else {
                Info info = list.get(i);
                // Only entries whose js_backup contains "lock" get their flag set; the lock field
                // of the others is left as parsed.
                if(info.getJs_backup().contains("lock")){
                    if(PreferenceManager.isUnlockedPrime(saveController.getContext(), info.getJs())){
                        //update data lock
                        info.setLock(false);
                    }
                    else info.setLock(true);
                }
            }
        }
        // Same placeholder and lock pass as above, applied to the addon list.
        for (int i = 0; i < list_ad.size(); i++) {

            if (i != 0 && i % Constant.NATIVE_AD_STEP == 0) {
                info = new Info();
                info.setTitle("");
                list_ad.add(i, info);
            } else {
                info = list_ad.get(i);
                if(info.getJs_backup().contains("lock")){
                    if(PreferenceManager.isUnlockedPrime(saveController.getContext(), info.getJs())){
                        //update data lock
                        info.setLock(false);
                    }
                    else info.setLock(true);
                }
            }
        }
        ArrayList<Version> list_v = AddonInstaller.parseVFile(files[2]);//V
        ArrayList<Info> faovite_mod = AddonInstaller.parse50File(files[3]);//data FAVORITE MOD
        ArrayList<Info> faovite_addon = AddonInstaller.parse50File(files[4]);//data FAVORITE ADDONS
        // The sizes are compared after placeholders were added to both lists, and a mismatch
        // returns before any singleton is touched.
        if(list.size() != list_ad.size()) return false;

        // Versions and favourites are stored as parsed, even if null; only the two main lists were
        // null-checked.
        SingletonDataAddons.getInstance().setUrls(list_ad);
        SingletonDataMods.getInstance().setUrls(list);
        SingletonDataAddons.getInstance().setVersions(list_v);
        SingletonDataMods.getInstance().setFavorite(faovite_mod);
        SingletonDataAddons.getInstance().setFavorite(faovite_addon);
        return true;
    }
}
