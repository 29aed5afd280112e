/*
 * Declares a host contract for showing an ad for a chosen Info card, hiding a Fragment and
 * attaching a Filterable, and for exposing the query text, version and text-changed state.
 */
package com.mc.modsmc.interfaces;

import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.mc.modsmc.data.Info;

public interface ShowAd {
    void showPrimeAd(Info info, ImageView imageView, CheckBox fav_button);
    void setHiden(Fragment fragment);
    void setFilterable(Filterable filterable_);
    String getQueryText();
    String getVersionNum();
    void setIsTextChanged(boolean b);
    boolean isTextChanged();
    boolean onQueryTextSubmit(String s);
}
