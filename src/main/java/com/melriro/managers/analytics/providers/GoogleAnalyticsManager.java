package com.melriro.managers.analytics.providers;

import android.content.Context;

import com.talrabex.corelib.sdk.logs.Logger;
import com.melriro.managers.analytics.EventSource;

/**
 * Google Analytics events. The Google Analytics SDK is not part of this build (useGoogleAnalytics()
 * is false); the events are only logged.
 */
public class GoogleAnalyticsManager {

    private static final String TAG = GoogleAnalyticsManager.class.getSimpleName();
    private static GoogleAnalyticsManager instance;

    public static synchronized GoogleAnalyticsManager getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalyticsManager();

        return instance;
    }

    public void sendEvent(String eventName, EventSource eventSource) {
        Logger.d(TAG, "sendEvent: " + eventName + " from " + eventSource.getSource());
    }
}
