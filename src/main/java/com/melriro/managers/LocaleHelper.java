/*
 * Builds a Context whose resources use the locale saved in Preferences, and reports the device's
 * own language. setLocale(Context) reads the stored string, parses it, sets it as the JVM default
 * and returns a new configuration context. If any step throws, it returns the context it was
 * given. Callers must use the returned context, because the one passed in is left unchanged.
 */
package com.melriro.managers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.talrabex.corelib.sdk.logs.Logger;
import com.melriro.utils.Preferences;

import java.util.Locale;

public class LocaleHelper {

    private static final String TAG = LocaleHelper.class.getSimpleName();

    public static String getDeviceSystemLocale() {
        Resources systemRes = Resources.getSystem();
        // Takes the first locale in the system list and returns only its language code, e.g. "en"
        // for en_US.
        Locale defaultLocale = systemRes.getConfiguration().getLocales().get(0);
        return defaultLocale.getLanguage();
    }

    public static String getLocale(Context ctx){
        return Preferences.getInstance(ctx).getLocale();
    }

    public static Context setLocale(Context ctx) {
        try {
            String localeString = getLocale(ctx);
            return setLocale(ctx, localeString);
        } catch (Exception e) {
            Logger.e(TAG, "setLocale error", e);
            return ctx;
        }
    }

    // Accepts "lang" or "lang_COUNTRY"
    private static Context setLocale(Context context, String localeStr) {
        String lang = localeStr;
        String country = "";
        // Splits on the first underscore only: "pt_BR" gives lang "pt" and country "BR", and "fr"
        // gives lang "fr" with an empty country.
        int delimiterIndex = lang.indexOf("_");
        if (delimiterIndex != -1) {
            lang = localeStr.substring(0, delimiterIndex);
            country = localeStr.substring(delimiterIndex + 1);
        }
        Logger.d(TAG, "setLocale with locale " + lang + country);
        Locale locale = new Locale(lang, country);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        // Works on a copy of the current configuration, so the resources of the context passed in
        // are not altered.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
