/*
 * Coordinates the downloads for one mod. It starts the texture zip and the script or addon through
 * DownloadMod, listens for their results, and retries a failed file once from its backup URL.
 * counter holds the URLs of pending plain-file downloads: a success removes its URL while two
 * remain, and the next success passes plugin and texture together to this class's own listener.
 */
package com.mc.modsmc.help_class;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.mc.modsmc.interfaces.ModLoadingListner;

import java.io.File;
import java.util.ArrayList;

/**
 * loadingResult turns true only when the combined result is passed on.
 */
public class Downloader implements ModLoadingListner {
    private boolean loadingResult;
    String
            js_b,
            zip_b,
            name;
    File plugin, texture;
    ArrayList<String> counter = new ArrayList<String>();
    ModLoadingListner modLoadingListner;
    Context context;
    DownloadMod downloadMod;

    public Downloader(Context context, ModLoadingListner modLoadingListner) {
        this.context = context;
        this.modLoadingListner = modLoadingListner;
    }

    /**
     * The texture zip is started first; an empty zip URL is skipped inside DownloadMod and kept
     * out of counter. The script's type is the text after the last dot of its URL, e.g.
     * "castle.js" gives "js".
     */
    public void setData(
            String name,
            String js,
            String js_b,
            String zip,
            String zip_b,
            boolean addon) {
        this.js_b = js_b;
        this.zip_b = zip_b;
        this.name = name;
        downloadMod = new DownloadMod(context, name, this);
        downloadMod.downloadModFile_(zip, ".zip");
        if (!zip.contentEquals("")) {
            counter.add(zip);
        }
        String[] tmp_url = js.split("\\.");
        String type = tmp_url[tmp_url.length - 1];
        if (!addon) {
            counter.add(js);
            downloadMod.downloadModFile_(js, "." + type);
        } else {
            if (type.contentEquals("zip")) {
                // tmp_url[tmp_url.length - 2] is the text between the last two dots. For
                // "h.com/x/castle_b.zip" it is "com/x/castle_b", and name_ is "castle_b". Addon
                // zips are never added to the counter.
                String[] tmp_name = tmp_url[tmp_url.length - 2].split("/");
                String name_ = tmp_name[tmp_name.length - 1];
                // "_t" in that text marks a texture addon, otherwise "_b" a behavior addon,
                // otherwise a combined one split by the name_ prefix; the folder names go to the
                // listener at once, before any download ends.
                if (tmp_url[tmp_url.length - 2].contains("_t")) {
                    downloadMod.downloadAddonZip_(js, Constant.ADDON_TEXTURE, "");
                    modLoadingListner.setFileName(null, name_);
                } else if (tmp_url[tmp_url.length - 2].contains("_b")) {
                    downloadMod.downloadAddonZip_(js, Constant.ADDON_BEHAVIOR, "");
                    modLoadingListner.setFileName(name_, null);
                } else {
                    downloadMod.downloadAddonZip_(js, Constant.ADDON_TB, name_);
                    modLoadingListner.setFileName(name_ + "_b", name_ + "_t");
                }
            } else {
                counter.add(js);
                downloadMod.downloadModFile_(js, "." + type);
            }
        }
    }

    @Override
    public void setFileName(String name_b, String name_t) {}

    /**
     * Each failure is retried once with the backup URL, which takes the failed URL's place in the
     * counter: the texture's is first, the script's last. Nulling the backup makes a second
     * failure show the error toast instead.
     */
    @SuppressLint({"WrongConstant", "ShowToast"})
    @Override
    public void failLoad(String type) {
        if (type.contentEquals(".zip")) {
            if (zip_b != null) {
                counter.set(0, zip_b);
                downloadMod.downloadModFile_(zip_b, ".zip");
                zip_b = null;
            }  else {
                Toast.makeText(context, name + " texture loading error. Please contact with us!", Toast.LENGTH_LONG).show();
            }
        } else {
            if (js_b != null) {
                String[] tmp_url = js_b.split("\\.");
                String type_ = tmp_url[tmp_url.length - 1];
                counter.set(counter.size() - 1, js_b);
                downloadMod.downloadModFile_(js_b, "." + type_);
                js_b = null;
            } else {
                Toast.makeText(context, name + " script loading error. Please contact with us!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean loadSuccess() {
        return loadingResult;
    }

    @Override
    public void setLoadSuccess(String url, File plugin, File texture) {
        if (plugin != null) {
            this.plugin = plugin;
        }
        if (texture != null) {
            this.texture = texture;
        }
        // With two pending URLs a success only removes its own; with one or none it reports. For
        // texture then script, the first call finds size 2 and removes the texture URL, and the
        // second finds size 1 and passes both files on.
        if (counter.size() == 2) {
            counter.remove(url);
        } else {
            loadingResult = true;
            modLoadingListner.setLoadSuccess(null, this.plugin, this.texture);
        }
    }
}
