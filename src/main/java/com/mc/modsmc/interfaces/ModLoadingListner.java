package com.mc.modsmc.interfaces;

import java.io.File;

public interface ModLoadingListner {
    boolean loadSuccess();
    /**
     * Success delivers a url, the plugin and the texture; failure delivers only the failed file's
     * type.
     */
    void setLoadSuccess(String url, File plugin, File texture);
    void setFileName(String name_b, String name_t);
    void failLoad(String type);
}
