package com.mc.modsmc.data;

import java.io.Serializable;

/**
 * One catalogue entry. Gson fills it from the catalogue JSON, so the field names are its keys; lock
 * is not sent but worked out from js_backup and the unlock preference. Two entries are the same
 * item when their js is the same, which is also the key of favorites and unlocks.
 */
public class Info implements Serializable {

    private String title;
    private String img;
    private String version;
    private String tag;
    private String author;
    private String descr;
    private String js;
    private String js_backup;
    private String texture;
    private String texture_backup;
    private boolean lock;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public String getVersion() {
        return version;
    }

    public String getTag() {
        return tag;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescr() {
        return descr;
    }

    public String getJs() {
        return js;
    }

    public String getJs_backup() {
        return js_backup;
    }

    public String getTexture() {
        return texture;
    }

    public String getTexture_backup() {
        return texture_backup;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Info)) return false;
        return js != null && js.equals(((Info) o).js);
    }

    @Override
    public int hashCode() {
        return js == null ? 0 : js.hashCode();
    }
}
