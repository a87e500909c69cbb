package com.talrabex.corelib.sdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.preferences.AndroidPreferencesWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Per session/persistent store for config values that are set externally to the SDK.
 * There are two ways of controlling the SDK config:
 *  - per session values (setConfigValuePerSession), kept in memory
 *  - persistent values (setConfigValuePersistent), kept in preferences
 * Per session values take precedence over persistent ones.
 */
public class ExternalConfigManager {
    private static final String TAG = "ExternalConfigManager";
    private static ExternalConfigManager mInstance;
    private Map<String, String> mConfigValuesPerSessionMap = new HashMap<>();
    private AndroidPreferencesWrapper mConfigValuesPersistentPreferences;

    // config keys (internal use)
    public static final String CONFIG_KEY_HOST = "config_host";
    public static final String CONFIG_KEY_CAMPAIGN = "config_campaign";
    public static final String CONFIG_KEY_PARTNER_ID = "config_partner_id";
    public static final String CONFIG_KEY_PROFILE_NAME = "config_profile_name";
    public static final String CONFIG_KEY_USER_ID = "config_user_id";
    public static final String CONFIG_KEY_SESSION_ID = "config_session_id";
    // addresses of the log server and of the link service (no default for the log server)
    public static final String CONFIG_KEY_LOG_URL = "config_log_url";
    public static final String CONFIG_KEY_BRANCH_URL = "config_branch_url";

    public static ExternalConfigManager get(Context context){
        if(mInstance ==null){
            mInstance = new ExternalConfigManager(context);
        }
        return mInstance;
    }

    private ExternalConfigManager(Context context){
        initPersistentHandling(context);
    }

    public String getConfigValue(String key) {
        String configValue = null;

        // look in per session config first
        configValue = getPerSessionValue(key);
        if (!TextUtils.isEmpty(configValue)) {
            Logger.i(TAG, "getConfigValue using per-session config " + configValue);
        }
        else {
            // look in persistent config
            configValue = getPersistentValue(key);
            if (!TextUtils.isEmpty(configValue)) {
                Logger.i(TAG, "getConfigValue using persistent config " + configValue);
            }
            else {
                // no support for static config key-values or default cases right now
                // case not found will return null
                configValue = null;
            }
        }
        return configValue;
    }

    public void setConfigValuePerSession(String key, String value) {
        setPerSessionValue(key, value);
    }

    public void setConfigValuePersistent(String key, String value) {
        setPersistentValue(key, value);
    }

    /**
     * Get per run "custom" value from config store
     */
    private String getPerSessionValue(String key) {
        return mConfigValuesPerSessionMap.get(key);
    }

    /**
     * Store per run "custom" values to config store
     */
    private void setPerSessionValue(String key, String value) {
        mConfigValuesPerSessionMap.put(key, value);
    }


    /**
     * Prepare persistent preferences store connection.
     *
     * @param context the context
     */
    private void initPersistentHandling(Context context) {
        mConfigValuesPersistentPreferences = AndroidPreferencesWrapper.get(context);
    }

    private String getPersistentValue(String key) {
        return mConfigValuesPersistentPreferences.getStringPreference(key, null);
    }

    private void setPersistentValue(String key, String value) {
        mConfigValuesPersistentPreferences.setStringPreference(key, value);
    }

}
