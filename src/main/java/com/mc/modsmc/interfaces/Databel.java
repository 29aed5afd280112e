/*
 * Declares a data-source contract for restoring and clearing saved data, exposing Info lists for
 * urls and favorites, tracking whether favorites changed, and saving them to a settable File.
 */
package com.mc.modsmc.interfaces;

import com.mc.modsmc.data.Info;

import java.io.File;
import java.util.ArrayList;

public interface Databel {
    void restoreData();
    void clearSavedData();
    boolean isMod();

    ArrayList<Info> getUrls();
    ArrayList<Info> getFavorite();
    boolean getFavoriteChanged();
    void setFavoriteChanged(boolean changed);
    void saveFavorite();

    File getFavoriteFile();
    void setFavoriteFile(File file);

    void restoreFavoriteData();
}
