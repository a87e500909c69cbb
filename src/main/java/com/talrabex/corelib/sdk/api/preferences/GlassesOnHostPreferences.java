package com.talrabex.corelib.sdk.api.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrabex.corelib.jsExpression.GsonManager;
import com.talrabex.corelib.qr.branchio.BranchIOLinkData;

/**
 * Values the sdk shares with the host app, kept in their own preferences file: the partner
 * (brand) name and QR target url from mobile init, the data of the last scanned link, and the
 * debug mode.
 */
public class GlassesOnHostPreferences {
    private static final String PREFERENCES_NAME = "glasseson_host_preferences";
    private static final String KEY_PARTNER_NAME = "partner_name";
    private static final String KEY_QR_TARGET_URL = "qr_target_url";
    private static final String KEY_BRANCH_IO_DATA = "branch_io_data";
    private static final String KEY_DEBUG_MODE = "debug_mode";

    private static GlassesOnHostPreferences instance;

    private final SharedPreferences sharedPreferences;

    public static synchronized GlassesOnHostPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new GlassesOnHostPreferences(context.getApplicationContext());
        }
        return instance;
    }

    private GlassesOnHostPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getPartnerName() {
        return sharedPreferences.getString(KEY_PARTNER_NAME, null);
    }

    public void setPartnerName(String partnerName) {
        sharedPreferences.edit().putString(KEY_PARTNER_NAME, partnerName).apply();
    }

    public String getQrTargetUrl() {
        return sharedPreferences.getString(KEY_QR_TARGET_URL, null);
    }

    public void setQrTargetUrl(String qrTargetUrl) {
        sharedPreferences.edit().putString(KEY_QR_TARGET_URL, qrTargetUrl).apply();
    }

    /**
     * The last scanned link's data, or null when none was stored.
     */
    public BranchIOLinkData getBranchIOSData() {
        String json = sharedPreferences.getString(KEY_BRANCH_IO_DATA, null);
        return json == null ? null : GsonManager.getInstance().getGson().fromJson(json, BranchIOLinkData.class);
    }

    /**
     * Stores the link data as its JSON.
     */
    public void setBranchIOData(String branchIODataJson) {
        sharedPreferences.edit().putString(KEY_BRANCH_IO_DATA, branchIODataJson).apply();
    }

    public boolean isDebugMode() {
        return sharedPreferences.getBoolean(KEY_DEBUG_MODE, false);
    }

    public void setDebugMode(boolean debugMode) {
        sharedPreferences.edit().putBoolean(KEY_DEBUG_MODE, debugMode).apply();
    }
}
