/*
 * Resolves SDK settings (host URL, campaign, client id, profile name, user id, session id,
 * environment) by asking ExternalConfigManager first and falling back to stored preferences or to
 * the user and session services when the external value is null or empty. A single lazily created
 * instance holds the application context, so callers may pass any Context. Every getter re-reads
 * its sources on each call and caches nothing, so a value set externally after startup, for
 * example by ExternalConfigIntentHandler, takes effect on the next call.
 */
package com.melriro.core.sdk.config;

import com.talrabex.corelib.sdk.config.ExternalConfigManager;
import android.content.Context;
import android.text.TextUtils;

import com.talrabex.corelib.sdk.id.SessionManager;
import com.talrabex.corelib.sdk.id.UserIdentificationService;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.preferences.Preferences;

/**
 * SDK-specific configuration settings.
 * This manager is the intermediary between the SDK and various components
 * that define how SDK behaves. It provides access/encapsulation to the following already-existing mechanisms:
 * - Preferences - stored SDK settings
 * - ExternalConfigManager - settings set from outside the SDK, which take precedence
 */
public class GlassesOnConfig {
    private static final String TAG = "GlassesOnConfig";
    /**
     * Created on the first get() call; later calls return it and ignore the context they pass.
     */
    private static GlassesOnConfig instance = null;
    private Context mContext;

    public static GlassesOnConfig get(Context context) {
        if (instance == null) {
            instance = new GlassesOnConfig(context);
        }

        return instance;
    }

    private GlassesOnConfig(Context context) {
        // Keeping the application context rather than the caller's keeps the static instance from
        // holding on to an activity for the life of the process.
        mContext = context.getApplicationContext();
    }

    public String getHostUrl() {
        // ExternalConfigManager already checks per-session values, then persistent ones, and
        // returns null when neither is set; TextUtils.isEmpty treats null and "" alike, so both
        // fall through to the stored value.
        String hostUrl = ExternalConfigManager.get(mContext).getConfigValue(ExternalConfigManager.CONFIG_KEY_HOST);
        if (!TextUtils.isEmpty(hostUrl)) {
            Logger.w(TAG, "==================== using ExternalConfig host url " + hostUrl);
        }
        else if (!TextUtils.isEmpty("")) {
            hostUrl = "";
            Logger.w(TAG, "==================== using build parameter host url " + hostUrl);
        } else {
            // With no external host, for example when getConfigValue returns null, the preference
            // value is returned as stored.
            hostUrl = Preferences.getInstance(mContext).getHostUrl();
        }

        return hostUrl;
    }

    public String getCampaign(){
        String campaign;
        // Campaign has only two sources: the external value, or else the stored campaign id.
        campaign = ExternalConfigManager.get(mContext).getConfigValue(ExternalConfigManager.CONFIG_KEY_CAMPAIGN);
        if (!TextUtils.isEmpty(campaign)) {
            Logger.w(TAG, "==================== using ExternalConfig campaign " + campaign);
        }
        else {
            campaign = Preferences.getInstance(mContext).getCampaignId();
        }

        return campaign;
    }

    public String getClientId() {
        // The client id is read under the partner-id key, so a value supplied as config_partner_id
        // overrides the stored client id.
        String clientId = ExternalConfigManager.get(mContext).getConfigValue(ExternalConfigManager.CONFIG_KEY_PARTNER_ID);
        if (!TextUtils.isEmpty(clientId)) {
            Logger.w(TAG, "==================== using ExternalConfig clientId " + clientId);
        }
        else if (!TextUtils.isEmpty("")) {
            clientId = "";
            Logger.w(TAG, "==================== using build parameter client id " + clientId);
        }
        else {
            clientId = Preferences.getInstance(mContext).getClientId();
        }

        return clientId;
    }

    public String getProfileName() {
        String profileName = ExternalConfigManager.get(mContext).getConfigValue(ExternalConfigManager.CONFIG_KEY_PROFILE_NAME);
        if (!TextUtils.isEmpty(profileName)) {
            Logger.w(TAG, "==================== using profile name " + profileName);
        }
        else if (!TextUtils.isEmpty("")) {
            profileName = "";
            Logger.w(TAG, "==================== using build parameter profile name " + profileName);
        }
        else {
            profileName = Preferences.getInstance(mContext).getProfileName();
        }

        return profileName;
    }

    public String getUserId() {
        String userId = ExternalConfigManager.get(mContext).getConfigValue(ExternalConfigManager.CONFIG_KEY_USER_ID);
        if (!TextUtils.isEmpty(userId)) {
            Logger.w(TAG, "==================== using ExternalConfig userId " + userId);
        }
        else {
            // User id falls back to UserIdentificationService instead of preferences.
            userId = UserIdentificationService.get(mContext).getCurrentUserId();
        }

        return userId;
    }

    public String getSessionId() {
        String sessionId = ExternalConfigManager.get(mContext).getConfigValue(ExternalConfigManager.CONFIG_KEY_SESSION_ID);
        if (!TextUtils.isEmpty(sessionId)) {
            Logger.w(TAG, "==================== using ExternalConfig sessionId " + sessionId);
        }
        else {
            // Session id falls back to SessionManager, so an external session id replaces the one
            // SessionManager holds for every caller going through here.
            sessionId = SessionManager.get(mContext).getSessionId();
        }

        return sessionId;
    }

    public String getEnvironment() {
        // Environment has no external override and always comes from preferences.
        return Preferences.getInstance(mContext).getEnvironment();
    }
}
