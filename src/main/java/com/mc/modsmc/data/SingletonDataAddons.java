/*
 * Lazily created single shared store for the addon list (isMod returns false), its favorites,
 * versions and favorite file. The first restoreData call trims the list and snapshots it into
 * deleted, and later calls refill the list from that snapshot. restoreFavoriteData does the same
 * for favorites. clearSavedData restores both and drops the snapshots, so the next restore takes a
 * fresh one. saveFavorite writes favorites through SaveFavorite only after
 * setFavoriteChanged(true).
 */
package com.mc.modsmc.data;

import com.google.gson.Gson;
import com.mc.modsmc.help_class.asynk.SaveFavorite;
import com.mc.modsmc.interfaces.Databel;

import java.io.File;
import java.util.ArrayList;

public class SingletonDataAddons implements Databel {

    private static SingletonDataAddons mInstance = null;

    /**
     * The size of the list given to the last setUrls. clearExtraData removes every entry at this
     * index or beyond.
     */
    private int first_size;
    private boolean favorite_changed = false;
    private File favoriteFile;
    private ArrayList<Version> versions;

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
     * i is stepped back after each removal so the element that moved into slot i gets checked.
     * With first_size 2 and [A, null, B, C], null is removed, B stays at index 1, and C at index 2
     * is removed, leaving [A, B].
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
        // The first call only records the trimmed list and leaves urls as is.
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


    /**
     * initInstance and getInstance both create the instance on first use and then return the same
     * one.
     */
    public static SingletonDataAddons initInstance() {
        if(mInstance == null)
        {
            mInstance = new SingletonDataAddons();
        }
        return mInstance;
    }

    public static SingletonDataAddons getInstance() {
        if (mInstance == null) {
            mInstance = new SingletonDataAddons();
        }

        return mInstance;
    }

    private ArrayList<Info> urls = new ArrayList<>();

    @Override
    public ArrayList<Info> getUrls() {
        return urls;
    }

    /**
     * Entries are copied into the existing list so references from getUrls stay valid. A null
     * argument throws in addAll.
     */
    public void setUrls(ArrayList<Info> urls) {
        this.urls.clear();
        this.urls.addAll(urls);
        first_size = urls.size();
    }

    @Override
    public boolean isMod() {
        return false;
    }

    private SingletonDataAddons() {
    }

    private ArrayList<Info> favorite = new ArrayList<>();

    @Override
    public ArrayList<Info> getFavorite() {
        return favorite;
    }

    @Override
    public void saveFavorite() {
        if (favorite_changed) {
            // Gson turns the current favorites into JSON, which goes to SaveFavorite's execute
            // along with this store.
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
     * A null argument leaves the current favorites in place. Otherwise their contents are replaced
     * in the same list object.
     */
    public void setFavorite(ArrayList<Info> favorite) {
        if (favorite != null) {
            this.favorite.clear();
            this.favorite.addAll(favorite);
        }
    }

}
