/*
 * Sends analytics events to up to three providers, Mixpanel, Google Analytics and AppsFlyer, each
 * enabled by its own build flag. init should run first so the enabled providers are set up, with
 * Mixpanel given the SDK user id. sendEvent then passes each event to every enabled provider in
 * its own try block, so an exception in one does not stop the others. onExit calls Mixpanel's
 * flash when Mixpanel is enabled.
 */
package com.melriro.managers.analytics;

import android.content.Context;
import android.util.Log;

import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.melriro.managers.BuildConfigWrapper;
import com.melriro.managers.analytics.providers.AppsflyerManager;
import com.melriro.managers.analytics.providers.GoogleAnalyticsManager;
import com.melriro.managers.analytics.providers.MixpanelHost;

import java.util.Map;

public class BIEventsManager {

    private static final String TAG = BIEventsManager.class.getSimpleName();
    private static BIEventsManager instance;

    public static BIEventsManager getInstance() {
        if (instance==null)
            instance = new BIEventsManager();

        return instance;
    }

    public void init(Context ctx) {
        if (BuildConfigWrapper.INSTANCE.useMixpanelEvents())
            MixpanelHost.INSTANCE.init(ctx, GlassesOnSDK.get(ctx).getUserId());

        if (BuildConfigWrapper.INSTANCE.useAppsFlyerEvents())
            AppsflyerManager.getInstance().init(ctx);

        // The returned instance is discarded; this call only obtains the manager for the context.
        if (BuildConfigWrapper.INSTANCE.useGoogleAnalytics())
            GoogleAnalyticsManager.getInstance(ctx);
    }

    public void sendEvent(Context ctx, String eventName, EventSource eventSource) {
        // Null params means the event carries no extra properties.
        sendEvent(ctx, eventName, eventSource, null);
    }

    public void sendEvent(Context ctx, String eventName, EventSource eventSource, Map<String, Object> params) {
        try {
            // Mixpanel gets the most data: the session id, the current SDK flow (or null when
            // there is none) and params. Google Analytics gets only the name and source, and
            // AppsFlyer gets only the name.
            if (BuildConfigWrapper.INSTANCE.useMixpanelEvents())
                MixpanelHost.INSTANCE.trackEvent(eventName, eventSource, GlassesOnSDK.get(ctx).getSessionId()
                        , (GlassesOnSDK.get(ctx).getSdkFlow() != null) ? GlassesOnSDK.get(ctx).getSdkFlow().getFlow() : null, params);
            } catch (Exception e) {
            Log.e(TAG, "Error sendEvent:" + e.getMessage(), e);
        }
        try {
            if (BuildConfigWrapper.INSTANCE.useGoogleAnalytics())
                GoogleAnalyticsManager.getInstance(ctx).sendEvent(eventName, eventSource);
        } catch (Exception e) {
            Log.e(TAG, "Error sendEvent:" + e.getMessage(), e);
        }
        try {
            if (BuildConfigWrapper.INSTANCE.useAppsFlyerEvents())
                AppsflyerManager.getInstance().trackEvent(ctx, eventName);
        } catch (Exception e) {
            Log.e(TAG, "Error sendEvent:" + e.getMessage());
        }
    }

    public void onExit() {
        Log.d(TAG, "onExit");
        // Mixpanel is the only provider called on exit.
        if (BuildConfigWrapper.INSTANCE.useMixpanelEvents())
            MixpanelHost.INSTANCE.flash();

    }
}
