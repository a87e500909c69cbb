package com.melriro.managers.analytics.providers;

import android.content.Context;

import com.talrabex.corelib.sdk.logs.Logger;

/**
 * AppsFlyer events. The AppsFlyer SDK is not part of this build (useAppsFlyerEvents() is false);
 * the events are only logged.
 */
public class AppsflyerManager {

    private static final String TAG = AppsflyerManager.class.getSimpleName();
    private static AppsflyerManager instance;

    public static synchronized AppsflyerManager getInstance() {
        if (instance == null)
            instance = new AppsflyerManager();

        return instance;
    }

    public void init(Context context) {
        Logger.i(TAG, "init");
    }

    public void trackEvent(Context context, String eventName) {
        Logger.d(TAG, "trackEvent: " + eventName);
    }
}
