/*
 * Declares callbacks for addon and mod save checks, download retry and dialog dismissal, plus a
 * Context getter.
 */
package com.mc.modsmc.interfaces;

import android.content.Context;

public interface SaveController {
    void isAddonsSaved();
    void isModsSaved();
    void retryDownload();
    void dismissDialog();

    Context getContext();
}
