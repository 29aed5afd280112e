/*
 * Serializable holder of boxed Boolean and Integer settings, several strings, a list of Version
 * entries and a list of Info entries, each with a getter and setter that neither checks nor
 * transforms the value. Because the fields are boxed, an unset field reads as null, not false or
 * 0, so unboxing a getter directly, as in if (data.getVideo()), throws NullPointerException. Lists
 * are stored and returned as the same objects, so editing a returned list changes this object.
 */
package com.mc.modsmc.data;

import java.io.Serializable;
import java.util.ArrayList;

public class Data implements Serializable {

    /**
     * key and id start as null and keep whatever the setters store.
     */
    private String key;
    private Integer id;

    /**
     * These Boolean flags can be true, false or null. A caller must treat null separately before
     * unboxing.
     */
    private Boolean video;
    private Boolean image;
    private Boolean mix;
    private Boolean banner;
    private Boolean back;
    /**
     * These Integer fields have no range check in this class, so negative or null values pass
     * through unchanged.
     */
    private Integer nat_c;
    private Integer refresh;
    private Integer nat_s;
    private Integer min_v;
    private Integer max_v;
    private Integer often;
    private Integer often2;
    private Boolean my_ad;
    /**
     * The ad strings are plain values with no format check, and an empty string is stored as
     * given.
     */
    private String ad_title;
    private String ad_message;
    private String ad_url_p;
    private String ad_url;
    /**
     * Each Version holds a single string.
     */
    private ArrayList<Version> v_n;

    public ArrayList<Version> getV_n() {
        return v_n;
    }

    public void setV_n(ArrayList<Version> v_n) {
        this.v_n = v_n;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getVideo() {
        return video;
    }

    public void setVideo(Boolean video) {
        this.video = video;
    }

    public Boolean getImage() {
        return image;
    }

    public void setImage(Boolean image) {
        this.image = image;
    }

    public Boolean getMix() {
        return mix;
    }

    public void setMix(Boolean mix) {
        this.mix = mix;
    }

    public Boolean getBanner() {
        return banner;
    }

    public void setBanner(Boolean banner) {
        this.banner = banner;
    }

    public Boolean getBack() {
        return back;
    }

    public void setBack(Boolean back) {
        this.back = back;
    }

    public Integer getRefresh() {
        return refresh;
    }

    public void setRefresh(Integer refresh) {
        this.refresh = refresh;
    }

    public Integer getNat_c() {
        return nat_c;
    }

    public void setNat_c(Integer nat_c) {
        this.nat_c = nat_c;
    }

    public Integer getNat_s() {
        return nat_s;
    }

    public void setNat_s(Integer nat_s) {
        this.nat_s = nat_s;
    }

    public Integer getMax_v() {
        return max_v;
    }

    public void setMax_v(Integer max_v) {
        this.max_v = max_v;
    }

    public Integer getMin_v() {
        return min_v;
    }

    public void setMin_v(Integer min_v) {
        this.min_v = min_v;
    }

    public Integer getOften() {
        return often;
    }

    public void setOften(Integer often) {
        this.often = often;
    }

    public Integer getOften2() {
        return often2;
    }

    public void setOften2(Integer often2) {
        this.often2 = often2;
    }

    public Boolean getMy_ad() {
        return my_ad;
    }

    public void setMy_ad(Boolean my_ad) {
        this.my_ad = my_ad;
    }

    public String getAd_title() {
        return ad_title;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public String getAd_message() {
        return ad_message;
    }

    public void setAd_message(String ad_message) {
        this.ad_message = ad_message;
    }

    public String getAd_url_p() {
        return ad_url_p;
    }

    public void setAd_url_p(String ad_url_p) {
        this.ad_url_p = ad_url_p;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    /**
     * urls is declared at the end of the class; declaration order does not affect access.
     */
    public ArrayList<Info> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<Info> urls) {
        this.urls = urls;
    }

    /**
     * urls has no initializer, so it stays null until setUrls stores a list.
     */
    private ArrayList<Info> urls;

}
