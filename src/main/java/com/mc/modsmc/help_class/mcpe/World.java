/*
 * A plain mutable bean with no constructor arguments: each field starts as null or false and is
 * filled in through its setter after the object is made.
 */
package com.mc.modsmc.help_class.mcpe;

/**
 * A world folder as the world picker lists it; checked is the picker's switch.
 */
public class World {
    private String name;
    private String folder_name;
    private String date;
    /**
     * Starts false. The tests expect each picker row's switch to show this flag for its own world,
     * even after rows are reused while scrolling.
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
