/*
 * Holds the title, message and two link values for an in-app promotion, plus a flag saying whether
 * it may be shown. DialogControler copies that flag when it is given an Ad and reads the other
 * values to build and act on its dialog.
 */
package com.mc.modsmc.help_class;

public class Ad {
    private String myAdTitle;
    private String myAdMessage;
    private String myAdUrl;
    private String myAdUrl_p;
    private boolean canShowMyAd=false;

    public String getMyAdTitle() {
        return myAdTitle;
    }

    public void setMyAdTitle(String myAdTitle) {
        this.myAdTitle = myAdTitle;
    }

    public String getMyAdMessage() {
        return myAdMessage;
    }

    public void setMyAdMessage(String myAdMessage) {
        this.myAdMessage = myAdMessage;
    }

    public String getMyAdUrl_p() {
        return myAdUrl_p;
    }

    public void setMyAdUrl_p(String myAdUrl_p) {
        this.myAdUrl_p = myAdUrl_p;
    }

    public String getMyAdUrl() {
        return myAdUrl;
    }

    public void setMyAdUrl(String myAdUrl) {
        this.myAdUrl = myAdUrl;
    }

    public boolean isCanShowMyAd() {
        return canShowMyAd;
    }

    public void setCanShowMyAd(boolean canShowMyAd) {
        this.canShowMyAd = canShowMyAd;
    }
}
