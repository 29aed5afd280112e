/*
 * Keeps the user's chosen language code in the default SharedPreferences and applies it to the
 * process default Locale and to the given context's resources. onCreate reads the stored code,
 * falling back to the device language or a given default. It then passes the code through
 * setLocale, which stores it again before updating the configuration.
 */
package com.mc.modsmc.help_class;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    public static void onCreate(Context context) {
        String lang = getPersistedData(context, Locale.getDefault().getLanguage());
        setLocale(context, lang);
    }

    /**
     * The fallback is used only while nothing is stored; once a code has been persisted, it wins
     * and defaultLanguage is ignored.
     */
    public static void onCreate(Context context, String defaultLanguage) {
        String lang = getPersistedData(context, defaultLanguage);
        setLocale(context, lang);
    }

    public static String getLanguage(Context context) {
        return getPersistedData(context, Locale.getDefault().getLanguage());
    }

    public static void setLocale(Context context, String language) {
        persist(context, language);
        updateResources(context, language);
    }

    private static String getPersistedData(Context context, String defaultLanguage) {
        SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    private static void persist(Context context, String language) {
        SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SELECTED_LANGUAGE, language);
        editor.apply();
    }

    private static void updateResources(Context context, String language) {
        // language is taken as a bare language code, so for example "ru" gives a Locale with no
        // country. Locale.setDefault changes the default for the whole process, not only this
        // context.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        // The resources' own configuration object is changed in place and then passed back through
        // updateConfiguration; both API branches make the same call.
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.getResources().updateConfiguration(setSystemLocale(configuration, locale), context.getResources().getDisplayMetrics());
        } else {
            context.getResources().updateConfiguration(setSystemLocale(configuration, locale), context.getResources().getDisplayMetrics());
        }
    }

    @SuppressWarnings("deprecation")
    public Locale getSystemLocaleLegacy(Configuration config){
        return config.locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public Locale getSystemLocale(Configuration config){
        // From API 24 the configuration holds a list of locales, and index 0 is the primary one.
        return config.getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    private static Configuration setSystemLocaleLegacy(Configuration config, Locale locale){
        config.locale = locale;
        return config;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Configuration setSystemLocale(Configuration config, Locale locale){
        config.setLocale(locale);
        return config;
    }
}
