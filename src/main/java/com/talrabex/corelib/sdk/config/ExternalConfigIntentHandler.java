package com.talrabex.corelib.sdk.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.utils.CollectionsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles an incoming intent carrying external configuration values.
 * Recognized extras are stored as per-session values in ExternalConfigManager.
 */
public class ExternalConfigIntentHandler {
    private static final String TAG = "ExternalConfigIntentHandler";
    /**
     * Created lazily by get(); it holds no fields, so every caller sharing it gets the same
     * results.
     */
    private static ExternalConfigIntentHandler instance = null;

    public static ExternalConfigIntentHandler get(){
        if (instance == null){
            instance = new ExternalConfigIntentHandler();
        }

        return instance;
    }

    private ExternalConfigIntentHandler(){}

    public boolean handle(Context context, Intent intent) {
        boolean isIntentHandled = false;
        try {
            if (intent == null) {
                Logger.v(TAG, "handle received null intent, skipping");
                return isIntentHandled;
            }

            // getExtras returns null when the intent carries no extras at all, which is why both
            // null and empty are checked below.
            Bundle bundle = intent.getExtras();

            if (bundle == null || bundle.isEmpty()) {
                Logger.v(TAG, "handle received intent with no parameters, skipping");
                return isIntentHandled;
            }


            List<String> appliedSettings = new ArrayList<>();
            // Each key is handled on its own, so all recognized keys in one intent are applied, in
            // whatever order the key set yields them.
            for (String key : bundle.keySet()) {
                switch (key) {

                    // settings_key_external_config_host
                    case ExternalConfigManager.CONFIG_KEY_HOST: {
                        // getString returns null for a missing or non-string value; a null or ""
                        // stored here still counts as applied, but getConfigValue then falls
                        // through to the persistent store, so it overrides nothing.
                        String hostValue = bundle.getString(ExternalConfigManager.CONFIG_KEY_HOST);
                        Logger.d(TAG, "applying settings_key_external_config_host=" + hostValue);
                        ExternalConfigManager.get(context).setConfigValuePerSession(ExternalConfigManager.CONFIG_KEY_HOST, hostValue);
                        appliedSettings.add(ExternalConfigManager.CONFIG_KEY_HOST);
                    }
                    break;

                    // settings_key_external_config_campaign
                    case ExternalConfigManager.CONFIG_KEY_CAMPAIGN: {
                        String campaignValue = bundle.getString(ExternalConfigManager.CONFIG_KEY_CAMPAIGN);
                        Logger.d(TAG, "applying settings_key_external_config_campaign=" + campaignValue);
                        ExternalConfigManager.get(context).setConfigValuePerSession(ExternalConfigManager.CONFIG_KEY_CAMPAIGN, campaignValue);
                        appliedSettings.add(ExternalConfigManager.CONFIG_KEY_CAMPAIGN);
                    }
                    break;

                    // settings_key_external_config_partnerId
                    case ExternalConfigManager.CONFIG_KEY_PARTNER_ID: {
                        // GlassesOnConfig reads this partner-id key as the client id.
                        String partnerIdValue = bundle.getString(ExternalConfigManager.CONFIG_KEY_PARTNER_ID);
                        Logger.d(TAG, "applying settings_key_external_config_partnerId=" + partnerIdValue);
                        ExternalConfigManager.get(context).setConfigValuePerSession(ExternalConfigManager.CONFIG_KEY_PARTNER_ID, partnerIdValue);
                        appliedSettings.add(ExternalConfigManager.CONFIG_KEY_PARTNER_ID);
                    }
                    break;

                    // settings_key_external_config_profileName
                    case ExternalConfigManager.CONFIG_KEY_PROFILE_NAME: {
                        String profileNameValue = bundle.getString(ExternalConfigManager.CONFIG_KEY_PROFILE_NAME);
                        Logger.d(TAG, "applying settings_key_external_config_profileName=" + profileNameValue);
                        ExternalConfigManager.get(context).setConfigValuePerSession(ExternalConfigManager.CONFIG_KEY_PROFILE_NAME, profileNameValue);
                        appliedSettings.add(ExternalConfigManager.CONFIG_KEY_PROFILE_NAME);
                    }
                    break;

                    // settings_key_external_config_userid
                    case ExternalConfigManager.CONFIG_KEY_USER_ID: {
                        String userIdValue = bundle.getString(ExternalConfigManager.CONFIG_KEY_USER_ID);
                        Logger.d(TAG, "applying settings_key_external_config_userid=" + userIdValue);
                        // Stored under the same key GlassesOnConfig.getUserId checks first, so it
                        // takes the place of the identification service's user id.
                        ExternalConfigManager.get(context).setConfigValuePerSession(ExternalConfigManager.CONFIG_KEY_USER_ID, userIdValue);
                        appliedSettings.add(ExternalConfigManager.CONFIG_KEY_USER_ID);
                    }
                    break;

                    // settings_key_external_config_sessionid
                    case ExternalConfigManager.CONFIG_KEY_SESSION_ID: {
                        String sessionIdValue = bundle.getString(ExternalConfigManager.CONFIG_KEY_SESSION_ID);
                        Logger.d(TAG, "applying settings_key_external_config_sessionid=" + sessionIdValue);
                        // Stored under the same key GlassesOnConfig.getSessionId checks first, so
                        // it takes the place of SessionManager's session id.
                        ExternalConfigManager.get(context).setConfigValuePerSession(ExternalConfigManager.CONFIG_KEY_SESSION_ID, sessionIdValue);
                        appliedSettings.add(ExternalConfigManager.CONFIG_KEY_SESSION_ID);
                    }
                    break;

                    case ExternalConfigManager.CONFIG_KEY_LOG_URL:
                    // Both URL keys share one body and use the loop key directly, since nothing
                    // differs between them but the key.
                    case ExternalConfigManager.CONFIG_KEY_BRANCH_URL: {
                        String urlValue = bundle.getString(key);
                        Logger.d(TAG, "applying " + key + "=" + urlValue);
                        ExternalConfigManager.get(context).setConfigValuePerSession(key, urlValue);
                        appliedSettings.add(key);
                    }
                    break;

                    default: {
                        // Unknown keys are skipped and do not count, so an intent whose extras are
                        // all unknown returns false.
                        Logger.d(TAG, "ExternalConfigIntentHandler received unknown parameter " + key);
                    }
                }
            }

            if (!appliedSettings.isEmpty()) {
                isIntentHandled = true;
                String message = "ExternalConfigIntentHandler received intent and applied settings: [" + CollectionsUtils.listToString(appliedSettings)+"]";
                // Toast.makeText needs a thread with a Looper, normally the main thread; called
                // from another thread it throws, and the catch below logs that.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
            else {
                Logger.w(TAG, "ExternalConfigIntentHandler received intent but no parameters applied");
            }
        }
        catch (Throwable e) {
            // Catching Throwable keeps any failure from reaching the caller; because
            // isIntentHandled is set before the toast, a failure while showing it still returns
            // true.
            Logger.e(TAG, "handle error", e);
        }
        return isIntentHandled;
    }
}
