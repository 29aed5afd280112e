/*
 * Static getters and setters over three private SharedPreferences files: "FavoriteAddon" and
 * "FavoriteMod" hold per-key favorite flags, and "Prime" holds per-key unlock flags. "FavoriteMod"
 * also holds counters and the own-ad fields. Every write uses apply, so it takes effect in memory
 * at once and reaches disk in the background. Missing keys read as false, 0 or "", except the exit
 * count, which starts at 1.
 */
package com.mc.modsmc.help_class;

import android.content.Context;

public class PreferenceManager {


    public static void putFavoriteAddonBoolean(Context context, String patch, Boolean bol) {
        // The caller's string is the key as given, so put and get must use the same string.
        // Storing false keeps the key rather than removing it.
        context.getSharedPreferences("FavoriteAddon",Context.MODE_PRIVATE).edit().putBoolean(patch,bol).apply();
    }

    public static Boolean getFavoriteAddonBoolean(Context context, String patch) {
        return context.getSharedPreferences("FavoriteAddon",Context.MODE_PRIVATE).getBoolean(patch,false);
    }
    // начало блок методов для мода
    public static void putFavoriteModBoolean(Context context, String patch, Boolean bol) {
        // Mod flags share the "FavoriteMod" file with the keys "exit", "update",
        // "HowOftenVideoShow", "NativeAdStep" and the ad fields. A flag key equal to one of those
        // names would read or overwrite that value.
        context.getSharedPreferences("FavoriteMod",Context.MODE_PRIVATE).edit().putBoolean(patch,bol).apply();
    }

    public static Boolean getFavoriteModBoolean(Context context, String patch) {
        return context.getSharedPreferences("FavoriteMod",Context.MODE_PRIVATE).getBoolean(patch,false);
    }

    public static void putExitCount(Context context, int count) {
        context.getSharedPreferences("FavoriteMod",Context.MODE_PRIVATE).edit().putInt("exit",count).apply();
    }

    public static int getExitCount(Context context) {
        // Defaults to 1 rather than 0 until putExitCount has been called.
        return context.getSharedPreferences("FavoriteMod",Context.MODE_PRIVATE).getInt("exit",1);
    }

    public static void setHowOftenVideoShow(Context context, int count) {
        context.getSharedPreferences("FavoriteMod",Context.MODE_PRIVATE).edit().putInt("HowOftenVideoShow",count).apply();
    }

    public static int getHowOftenVideoShow(Context context) {
        // Returns 0 until setHowOftenVideoShow has stored a value.
        return context.getSharedPreferences("FavoriteMod",Context.MODE_PRIVATE).getInt("HowOftenVideoShow",0);
    }

    public static void setNativeAdStep(Context context, int step) {
        context.getSharedPreferences("FavoriteMod",Context.MODE_PRIVATE).edit().putInt("NativeAdStep",step).apply();
    }

    public static int getNativeAdStep(Context context) {
        return context.getSharedPreferences("FavoriteMod",Context.MODE_PRIVATE).getInt("NativeAdStep",0);
    }

    public static void putUpdateCount(Context context, int count) {
        context.getSharedPreferences("FavoriteMod",Context.MODE_PRIVATE).edit().putInt("update",count).apply();
    }

    public static int getGetUpdateCount(Context context) {
        // Reads the value that putUpdateCount writes under "update".
        return context.getSharedPreferences("FavoriteMod",Context.MODE_PRIVATE).getInt("update",0);
    }

    public static Boolean isUnlockedPrime(Context context, String patch){
        // Unlock state is kept per key in its own "Prime" file and stays false until putPrime
        // stores true.
        return context.getSharedPreferences("Prime",Context.MODE_PRIVATE).getBoolean(patch, false);
    }

    public static void putPrime(Context context,String patch, Boolean bool){
        context.getSharedPreferences("Prime",Context.MODE_PRIVATE).edit().putBoolean(patch,bool).apply();
    }

    /**
     * Reads its values from "FavoriteMod", as setMyAdData stores them. Absent keys give empty
     * strings, and showMyAd defaults to false.
     */
    public static Ad getMyAdData(Context context) {
        // Each field is read through a fresh getSharedPreferences call on the same file.
        Ad ad = new Ad();
        ad.setMyAdTitle(context.getSharedPreferences("FavoriteMod",Context.MODE_PRIVATE).getString("ad_title",""));
        ad.setMyAdMessage(context.getSharedPreferences("FavoriteMod",Context.MODE_PRIVATE).getString("ad_message",""));
        ad.setMyAdUrl_p(context.getSharedPreferences("FavoriteMod",Context.MODE_PRIVATE).getString("adUrl_p",""));
        ad.setMyAdUrl(context.getSharedPreferences("FavoriteMod",Context.MODE_PRIVATE).getString("adUrl",""));
        ad.setCanShowMyAd(context.getSharedPreferences("FavoriteMod",Context.MODE_PRIVATE).getBoolean("showMyAd",false));
        return ad;
    }

    /**
     * Stores the catalogue's own-ad fields under the keys getMyAdData reads.
     */
    public static void setMyAdData(Context context,String ad_title, String ad_message, String adUrlPrime,String adUrlFree, boolean showMyAd) {
        // All five values go through one editor and one apply, so they are saved together.
        context.getSharedPreferences("FavoriteMod",Context.MODE_PRIVATE).edit()
                .putString("ad_title",ad_title)
                .putString("ad_message",ad_message)
                .putString("adUrl_p",adUrlPrime)
                .putString("adUrl",adUrlFree)
                .putBoolean("showMyAd",showMyAd).apply();
    }


}
