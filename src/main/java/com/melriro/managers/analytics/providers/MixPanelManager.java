/*
 * Sends analytics events to Mixpanel through one lazily created manager that holds a single static
 * MixpanelAPI, obtained from the context that created it. setUserId stores the id and identifies
 * the user. sendEvent then builds a JSON property set from that id, an optional session id, the
 * event source, the current SDK flow name, the app package name and any caller properties, and
 * tracks it under a normalized event name. initPush needs setUserId to have been called first.
 * onExit flushes and clears both statics, so the next getInstance builds a new manager.
 */
package com.melriro.managers.analytics.providers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.melriro.managers.analytics.EventSource;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The old app's Mixpanel client: one MixpanelAPI for the process, events with the user, session,
 * flow and app name.
 */
public class MixPanelManager {

    private static final String TAG = "MixPanelManager";

    /**
     * Shared by every caller; replaced whenever the constructor runs and set to null by onExit.
     */
    private static MixpanelAPI sMixpanelAPI = null;

    private Context context;
    private static MixPanelManager mInstance = null;
    /**
     * Null until setUserId runs; org.json drops keys whose value is null, so events sent before
     * then carry no userId key.
     */
    private String userId;

    /**
     * Only the context from the call that creates the instance is kept; contexts passed on later
     * calls are ignored until onExit resets the singleton.
     */
    public static MixPanelManager getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new MixPanelManager(context);
        }

        return mInstance;
    }

    private MixPanelManager(Context context) {

        this.context = context;
        sMixpanelAPI = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", false);
    }

    public void setUserId (String userId) {
        this.userId = userId;
        sMixpanelAPI.identify(userId);
    }

    public void sendEvent(String eventName, EventSource eventFrom, String sessionId,  Map<String, Object> properties) {

        // Normalized first, so for example "Scan-Done!" is tracked as "scandone".
        eventName = formatEventName(eventName);

        JSONObject json = null;
        // If any put throws, the error is logged and the partly filled object is still tracked
        // below.
        try {
            json = new JSONObject();
            json.put("userId", userId);

            if (!TextUtils.isEmpty(sessionId)) {
                json.put("sessionId", sessionId);
            }

            json.put("eventFrom", eventFrom.getSource());
            if (GlassesOnSDK.get(context).getSdkFlow() != null) {
                json.put("flow_name",GlassesOnSDK.get(context).getSdkFlow().getFlow());
            }
            json.put("appName","com.melriro.copyglass");

            // Caller properties are written last, so a caller key such as "userId" overwrites the
            // built-in value.
            if (properties != null) {
                for (Map.Entry<String, Object> entry : properties.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        }
        catch (JSONException je) {
            Log.e(TAG, "trackEvent JsonException", je);
        }

        sMixpanelAPI.track(eventName, json);
    }

    public void initPush() {
        // Fails fast unless setUserId has stored a non-empty id.
        if (TextUtils.isEmpty(userId)) {
            throw new IllegalStateException("initPush was called before setUserId");
        }

        Log.d(TAG, "initPush");

        sMixpanelAPI.identify(userId);
        // Identifies the People profile as well as the event identity, so both use the same id.
        sMixpanelAPI.getPeople().identify(userId);
    }

    /**
     * Removes every character other than letters, digits, underscores and spaces
     * and lowercases the event name.
     */
    private String formatEventName(String eventName) {
        // A null name becomes an empty event name instead of throwing.
        if (eventName == null) {
            return "";
        }
        return eventName.replaceAll("[^A-Za-z0-9_ ]", "").toLowerCase();
    }

    // Flushes pending data to the server and releases the instance
    public void onExit() {
        // Throwable is caught so that a failing flush never interrupts exit; the statics are
        // cleared only when the flush does not throw.
        try {
            if (sMixpanelAPI != null) {
                sMixpanelAPI.flush();
            }

            sMixpanelAPI = null;
            mInstance = null;
        }
        catch (Throwable e) {
            Log.e(TAG, "onExit error", e);
        }
    }
}
