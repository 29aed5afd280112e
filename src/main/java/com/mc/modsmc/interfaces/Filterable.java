/*
 * Declares callbacks for filtering and paging a list of Info items: text and version changes,
 * favorite toggles, page requests and card clicks, plus native ad placement and access to the main
 * adapter.
 */
package com.mc.modsmc.interfaces;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.mc.modsmc.adapters.MyRecyclerAdapterMain;
import com.mc.modsmc.data.Info;

public interface Filterable {
    void textChange(String text);
    void versionChange(String version);
    void changeFavorite(Info info);
    void needMoreData(int page);
    void cardClick(Info info, ImageView image, CheckBox fav_button);
    boolean getVersionChange();
    void setVersionChange(boolean versionChange);
    void requestNativeAd();
    void setNativeAdIndex(int index);
    MyRecyclerAdapterMain getMain_adapter();
}
