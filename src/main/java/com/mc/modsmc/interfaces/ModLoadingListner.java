package com.mc.modsmc.interfaces;

import java.io.File;

public interface ModLoadingListner {
    boolean loadSuccess();
    /**
     * Success delivers a url and two files; failure delivers only a message.
     */
    void setLoadSuccess(String url, File file, File file_01);
    void setFileName(String format, String name);
    void failLoad(String message);
}
