package com.valtefen.kisaan2.net.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {

    private static final String FORCE_LOCALE = "force_locale";

    /** Applies the stored language (English when none is stored). */
    public static Context onAttach(Context context) {
        return apply(context, PreferenceManager.getDefaultSharedPreferences(context).getString(FORCE_LOCALE, ""));
    }

    /** Stores the language ('en' or 'hi') that every screen reads, then applies it. */
    public static Context setLocale(Context context, String lang) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(FORCE_LOCALE, lang).apply();
        return apply(context, lang);
    }

    private static Context apply(Context context, String lang) {
        Locale locale = new Locale(lang.isEmpty() ? "en" : lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return context.createConfigurationContext(config);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return context;
    }
}
