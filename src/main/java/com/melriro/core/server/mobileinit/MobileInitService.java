/*
 * Runs the mobile init request and fans its response out to section handlers. runMobileInit builds
 * a fresh map from section key to handler and sends the request through RequestsManager. On
 * success it passes each handler the value stored under its key, then notifies the caller's
 * listener; on error it only forwards the error. The first-flow-actions handler is left out of the
 * map when the ignore flag is set, so the flag must be set before runMobileInit is called.
 */
package com.melriro.core.server.mobileinit;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.LogglyGeneralException;
import com.melriro.core.server.mobileinit.handlers.MobileInitAssetsHandler;
import com.melriro.core.server.mobileinit.handlers.MobileInitCampaignPropertiesHandler;
import com.melriro.core.server.mobileinit.handlers.MobileInitFirstFlowActionsHandler;
import com.melriro.core.server.mobileinit.handlers.MobileInitFlowsHandler;
import com.melriro.core.server.mobileinit.handlers.MobileInitMobileSettingsHandler;
import com.melriro.core.server.mobileinit.handlers.MobileInitSupportPerFlowHandler;
import com.melriro.core.server.requests.RequestsManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MobileInitService {

    private final static String TAG = MobileInitService.class.getSimpleName();

    /**
     * Created lazily by getInstance on its first call and shared afterwards, so the ignore flag
     * keeps its value across runs.
     */
    private static MobileInitService instance;

    private boolean mShouldIgnoreFirstFlowActions = false;

    public static MobileInitService getInstance() {
        if (instance == null)
            instance = new MobileInitService();

        return instance;
    }

    /**
     * Returns this for chaining, e.g.
     * getInstance().setShouldIgnoreFirstFlowActions(true).runMobileInit(context, listener).
     */
    public MobileInitService setShouldIgnoreFirstFlowActions(boolean shouldIgnore) {
        this.mShouldIgnoreFirstFlowActions = shouldIgnore;

        return this;
    }

    private HashMap<String, IMobileInitHandler> mMobileInitHandlers;

    public void runMobileInit(final Context context, final MobileInitListener listener) {
        // Rebuilt on every run, so the ignore flag's value at call time decides whether the
        // first-flow-actions handler takes part.
        mMobileInitHandlers = initMobileInitResponseHandlers();

        RequestsManager.get().mobileInit(context, new MobileInitListener() {

            @Override
            public void onMobileInitSuccessful(MobileInitResponse response) {
                // HashMap iteration order is unspecified, so handlers must not depend on each
                // other having run first. The section is looked up by the map key, not by the
                // handler's getKey.
                for (Map.Entry<String, IMobileInitHandler> handlerEntry : mMobileInitHandlers.entrySet()) {
                    Logger.d(TAG, "runMobileInit onResponse handle entry " + handlerEntry.getKey());

                    // JSONObject.get throws JSONException when the response lacks a section. That
                    // is logged and the loop moves on to the next handler, so one missing section
                    // does not stop the others.
                    try {
                        handlerEntry.getValue().handle(context, response.getJsonObject().get(
                                handlerEntry.getKey()));
                    } catch (JSONException e) {
                        Logger.e(TAG, "runMobileInit handler [" + handlerEntry.getKey() + "] error", new LogglyGeneralException("runMobileInit handler [" + handlerEntry.getKey() + "] error", e));
                    }
                }

                // The caller is notified only after the loop over handlers ends, and a null
                // listener is allowed.
                if (listener != null) {
                    listener.onMobileInitSuccessful(response);
                }
            }

            @Override
            public void onMobileInitError(VolleyError error) {
                if (listener != null) {
                    listener.onMobileInitError(error);
                }
            }
        });
    }

    private HashMap<String, IMobileInitHandler> initMobileInitResponseHandlers() {
        HashMap<String, IMobileInitHandler> iMobileInitHandlers = new HashMap<>();

        iMobileInitHandlers.put(MobileInitResponse.ELEMENT_CAMPAIGN_PROPERTIES, new MobileInitCampaignPropertiesHandler());
        iMobileInitHandlers.put(MobileInitResponse.ELEMENT_MOBILE_SETTINGS, new MobileInitMobileSettingsHandler());
        iMobileInitHandlers.put(MobileInitResponse.ELEMENT_FLOWS, new MobileInitFlowsHandler());
        iMobileInitHandlers.put(MobileInitResponse.ELEMENT_ASSETS, new MobileInitAssetsHandler());
        iMobileInitHandlers.put(MobileInitResponse.ELEMENT_DEVICE_SUPPORTED, new MobileInitSupportPerFlowHandler());

        if(!mShouldIgnoreFirstFlowActions) {
            iMobileInitHandlers.put(MobileInitResponse.ELEMENT_FIRST_FLOW_ACTIONS, new MobileInitFirstFlowActionsHandler());
        }

        return iMobileInitHandlers;
    }
}
