/*
 * Single shared store for the mod list (isMod returns true), kept in parallel with the addon
 * store: its favorites, versions and favorite file. restoreData and restoreFavoriteData snapshot
 * on their first call and refill from the snapshot on later calls. clearSavedData restores and
 * then discards both snapshots. Unlike the addon store, getInstance never creates the object, so
 * it returns null until initInstance has run.
 */
package com.mc.modsmc.data;

import com.google.gson.Gson;
import com.mc.modsmc.help_class.asynk.SaveFavorite;
import com.mc.modsmc.interfaces.Databel;

import java.io.File;
import java.util.ArrayList;

public class SingletonDataMods implements Databel {

    private static SingletonDataMods mInstance = null;

    private ArrayList<Version> versions;

    /**
     * The size of the list given to the last setUrls, and the cut-off used by clearExtraData.
     */
    private int first_size;
    private boolean favorite_changed = false;
    private File favoriteFile;

    private ArrayList<Info> deletedFavorite;
    private ArrayList<Info> deleted;

    public ArrayList<Version> getVersions() {
        return versions;
    }

    public void setVersions(ArrayList<Version> versions) {
        this.versions = versions;
    }
    @Override
    public void clearSavedData() {
        restoreData();
        restoreFavoriteData();
        deletedFavorite = null;
        deleted = null;
    }

    /**
     * After each removal i is decremented so the shifted element is checked too. Null entries are
     * dropped anywhere, and entries at first_size or beyond are dropped as well.
     */
    private void clearExtraData(){
        if(urls!=null){
            for(int i=0;i<urls.size();i++){
                if(urls.get(i)==null) urls.remove(i--);
                else if(i>=first_size) {
                    urls.remove(i);
                    i--;
                }
            }
        }
    }

    @Override
    public void restoreData() {
        clearExtraData();
        // The first call stores a copy of the trimmed urls and returns. Later calls replace urls
        // with that copy.
        if (deleted == null) {
            deleted = new ArrayList<>();
            deleted.addAll(urls);
            return;
        }
        urls.clear();
        urls.addAll(deleted);
    }

    @Override
    public void restoreFavoriteData() {
        if (deletedFavorite == null) {
            deletedFavorite = new ArrayList<>();
            deletedFavorite.addAll(favorite);
            return;
        }
        favorite.clear();
        favorite.addAll(deletedFavorite);
    }


    public static SingletonDataMods initInstance() {
        if (mInstance == null) {
            mInstance = new SingletonDataMods();
        }
        return mInstance;
    }

    /**
     * Returns null if initInstance has not been called yet.
     */
    public static SingletonDataMods getInstance() {
        return mInstance;
    }

    private ArrayList<Info> urls = new ArrayList<>();

    @Override
    public ArrayList<Info> getUrls() {
        return urls;
    }

    /**
     * Replaces contents in place, keeping the list object callers already hold, and records the
     * new size for trimming.
     */
    public void setUrls(ArrayList<Info> urls) {
        this.urls.clear();
        this.urls.addAll(urls);
        first_size = urls.size();
    }

    @Override
    public boolean isMod() {
        return true;
    }

    private SingletonDataMods() {
    }

    private ArrayList<Info> favorite = new ArrayList<>();

    @Override
    public ArrayList<Info> getFavorite() {
        return favorite;
    }

    @Override
    public void saveFavorite() {
        // Nothing is written unless favorite_changed was set. The favorites are passed as a Gson
        // JSON string.
        if (favorite_changed) {
            new SaveFavorite(this).execute(new Gson().toJson(getFavorite()));
        }
    }

    @Override
    public boolean getFavoriteChanged() {
        return favorite_changed;
    }

    @Override
    public void setFavoriteChanged(boolean favorite_changed) {
        this.favorite_changed = favorite_changed;
    }

    @Override
    public File getFavoriteFile() {
        return favoriteFile;
    }

    @Override
    public void setFavoriteFile(File favoriteFile) {
        this.favoriteFile = favoriteFile;
    }

    /**
     * Null is ignored; otherwise the favorites list's contents are swapped in place.
     */
    public void setFavorite(ArrayList<Info> favorite) {
        if (favorite != null) {
            this.favorite.clear();
            this.favorite.addAll(favorite);
        }
    }

}
