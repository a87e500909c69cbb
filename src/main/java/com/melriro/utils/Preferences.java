/*
 * Keeps the app's flags and locale in a private SharedPreferences file through a process-wide
 * singleton; each setter writes one key with apply().
 */
package com.melriro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melriro.managers.BuildConfigWrapper;

/**
 * The app's own settings (the SDK keeps its settings in com.talrabex.corelib.sdk.preferences.Preferences).
 */
public class Preferences {

    private static final String PREFERENCES_NAME = "copyglass_app";
    private static final String KEY_SHOW_ONBOARDING = "key.show.onboarding";
    private static final String KEY_LOCALE = "key.locale";
    private static final String KEY_EVER_OPENED_INTERCOM = "key.ever.opened.intercom";
    private static final String KEY_PURCHASED_LENSES = "key.purchased.lenses";

    private static Preferences instance;

    private final SharedPreferences sharedPreferences;

    public static synchronized Preferences getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity alive.
            instance = new Preferences(context.getApplicationContext());
        }
        return instance;
    }

    private Preferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True once the onboarding was finished.
     */
    public boolean isShowOnboarding() {
        // Reads as false while the key has never been written.
        return sharedPreferences.getBoolean(KEY_SHOW_ONBOARDING, false);
    }

    public void setShowOnboarding(boolean showOnboarding) {
        // apply() updates memory at once and writes to disk in the background, so a getter called
        // right after sees the new value.
        sharedPreferences.edit().putBoolean(KEY_SHOW_ONBOARDING, showOnboarding).apply();
    }

    /**
     * "lang" or "lang_COUNTRY"; the build's app locale until another one is stored.
     */
    public String getLocale() {
        // The stored value wins once setLocale has run; SplashViewModel writes the remote-config
        // locale here.
        return sharedPreferences.getString(KEY_LOCALE, BuildConfigWrapper.INSTANCE.getAppLocale());
    }

    public void setLocale(String locale) {
        sharedPreferences.edit().putString(KEY_LOCALE, locale).apply();
    }

    public boolean isEverOpenedIntercom() {
        // Reads as false on a fresh install; only the setter turns it on.
        return sharedPreferences.getBoolean(KEY_EVER_OPENED_INTERCOM, false);
    }

    public void setEverOpenedIntercom(boolean everOpenedIntercom) {
        sharedPreferences.edit().putBoolean(KEY_EVER_OPENED_INTERCOM, everOpenedIntercom).apply();
    }

    public boolean isPurchasedLenses() {
        // An unset key reads as false, so a fresh install counts as not purchased.
        return sharedPreferences.getBoolean(KEY_PURCHASED_LENSES, false);
    }

    public void setPurchasedLenses(boolean purchasedLenses) {
        sharedPreferences.edit().putBoolean(KEY_PURCHASED_LENSES, purchasedLenses).apply();
    }
}
