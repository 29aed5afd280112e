/*
 * Deserializes the full catalog JSON with Gson and copies its settings into preferences. It splits
 * the entries into mods and addons by tag, refreshing lock flags on the way, and writes each kind
 * in files of 50 named dataN.json under the private "mods" directory. The first file of each kind
 * and the favourites are also published to the singletons, and favorite.json and v.json are
 * written last. It returns false if anything throws, including a null parse result from an empty
 * reader.
 */
package com.mc.modsmc.help_class.asynk;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.modsmc.data.Data;
import com.mc.modsmc.data.Info;
import com.mc.modsmc.data.SingletonDataAddons;
import com.mc.modsmc.data.SingletonDataMods;
import com.mc.modsmc.help_class.PreferenceManager;
import com.mc.modsmc.interfaces.SaveController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class SaveJson {

    SaveController saveController;

    public SaveJson(SaveController saveController) {
        this.saveController = saveController;
    }

    /**
     * The TypeToken subclass captures Data as a reflective Type that Gson can target.
     */
    private static final Type DATA_TYPE = new DataTypeToken().getType();

    static class DataTypeToken extends TypeToken<Data> {
    }

    public Boolean doInBackground(Reader reader) {
        Data data = null;
        Gson gson = new Gson();
        try {
            data = gson.fromJson(reader, DATA_TYPE); // deserializes json into target

            ArrayList<Info> urls = new ArrayList<Info>();
            ArrayList<Info> urls_adds = new ArrayList<Info>();

            // The update count is the total number of entries, mods and addons together, taken
            // before the list is drained below.
            PreferenceManager.putUpdateCount(saveController.getContext(), data.getUrls().size());
            PreferenceManager.setHowOftenVideoShow(saveController.getContext(), data.getOften());
            PreferenceManager.setNativeAdStep(saveController.getContext(), data.getNat_s());
            PreferenceManager.setMyAdData(saveController.getContext(), data.getAd_title(), data.getAd_message(),
                    data.getAd_url_p(), data.getAd_url(), data.getMy_ad());

            SingletonDataAddons.getInstance().setVersions(data.getV_n());

            // Drains the parsed list from the front, so each entry is classified once and
            // data.getUrls() is empty afterwards.
            while (data.getUrls().size() > 0) {
                Info res = data.getUrls().get(0);
                if(res.getJs_backup().contains("lock")){
                    if(PreferenceManager.isUnlockedPrime(saveController.getContext(), res.getJs())){
                        //update data lock
                        res.setLock(false);
                    }
                    else res.setLock(true);
                }
                // Only the exact tag "addon" goes to addons, and every other tag counts as a mod.
                // A null tag throws here, and the whole call then returns false.
                if (res.getTag().contentEquals("addon")) {
                    urls_adds.add(res);
                } else {
                    urls.add(res);
                }
                data.getUrls().remove(0);
            }
            ArrayList<Info> ff = new ArrayList<>();
            ArrayList<Info> af = new ArrayList<>();

            ArrayList<Info> chunk = new ArrayList<>();
            int file_id = 0;
                // Chunks are cut at 50 items. With 120 mods, data0 is written at i=49, data1 at
                // i=99, and data2 with 20 items at the last index. With exactly 100, the
                // last-index branch writes data1 and breaks before the size check, so no empty
                // file appears. An empty list writes no file and publishes no mods.
                for (int i = 0; i < urls.size(); i++) {
                    chunk.add(urls.get(i));

                    if(PreferenceManager.getFavoriteModBoolean(saveController.getContext(), urls.get(i).getJs())) {

                        ff.add(urls.get(i));
                    }

                    // The final partial or full chunk is written here, and the loop ends before
                    // the size check below can write it again.
                    if(i == urls.size() -1){
                        saveFile(gson.toJson(chunk), saveController.getContext(), file_id, true, false);
                        // Only the first file's chunk is handed to the singleton; later files are
                        // written to disk only.
                        if(file_id == 0) SingletonDataMods.getInstance().setUrls(chunk);
                        break;
                    }

                    // chunk is never empty at this point, because the item is added first, so the
                    // check fires once it holds a multiple of 50.
                    if (chunk.size() % 50 == 0 && i != 0) {

                        saveFile(gson.toJson(chunk), saveController.getContext(), file_id, true, false);
                        if(file_id == 0) SingletonDataMods.getInstance().setUrls(chunk);
                        file_id += 1;
                        chunk.clear();
                    }
                }
                SingletonDataMods.getInstance().setFavorite(ff);

            ArrayList<Info> chunk_adds = new ArrayList<>();
            int file_id_adds = 0;
            // Same chunking as the mod loop, written into the addons subfolder instead.
            for (int i = 0; i < urls_adds.size(); i++) {
                chunk_adds.add(urls_adds.get(i));

                if(PreferenceManager.getFavoriteAddonBoolean(saveController.getContext(), urls_adds.get(i).getJs())) {
                    af.add(urls_adds.get(i));
                }

                if(i == urls_adds.size() -1){
                    saveFile(gson.toJson(chunk_adds), saveController.getContext(), file_id_adds, false, false);
                    if(file_id_adds == 0) SingletonDataAddons.getInstance().setUrls(chunk_adds);
                    break;
                }

                if (chunk_adds.size() % 50 == 0 && i != 0) {
                    saveFile(gson.toJson(chunk_adds), saveController.getContext(), file_id_adds, false, false);
                    if(file_id_adds == 0) SingletonDataAddons.getInstance().setUrls(chunk_adds);
                    file_id_adds += 1;
                    chunk_adds.clear();

                }
            }
            SingletonDataAddons.getInstance().setFavorite(af);


            // The mod favourites go to mods/favorite.json and the addon favourites to
            // addons/favorite.json.
            saveFavorite(gson.toJson(ff), saveController.getContext(), true);
            saveFavorite(gson.toJson(af), saveController.getContext(), false);
            // The version list is written as mods/v.json; with version set, the id is ignored.
            saveFile(gson.toJson(data.getV_n()), saveController.getContext(), 0, true, true);

            chunk_adds.clear();
            urls.clear();
            chunk.clear();
            af.clear();
            ff.clear();
            return true;
        }  catch (Throwable ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * b picks the subfolder, "mods" when true and "addons" when false, and version replaces the
     * dataN.json name with v.json. Write errors are printed and swallowed, so the caller still
     * returns true.
     */
    private void saveFile(String json, Context context, int id, boolean b, boolean version) {

        try {
            if (json != null) {
                File local = new File(context.getDir("mods", Context.MODE_PRIVATE), b ? "mods" : "addons");
                local.mkdirs();
                String uri = "data"+id+".json";
                if(version) uri = "v.json";
                FileOutputStream fileOut = new FileOutputStream(new File(local, uri));
                OutputStreamWriter outputWriter = new OutputStreamWriter(fileOut);
                outputWriter.write(json);
                outputWriter.close();
                fileOut.close();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes favorite.json into the subfolder b selects, with the same swallow-and-print error
     * handling as saveFile.
     */
    private void saveFavorite(String json, Context context, boolean b) {

        try {
            if (json != null) {
                File local = new File(context.getDir("mods", Context.MODE_PRIVATE), b ? "mods" : "addons");
                local.mkdirs();
                FileOutputStream fileOut = new FileOutputStream(new File(local, "favorite.json"));
                OutputStreamWriter outputWriter = new OutputStreamWriter(fileOut);
                outputWriter.write(json);
                outputWriter.close();
                fileOut.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
