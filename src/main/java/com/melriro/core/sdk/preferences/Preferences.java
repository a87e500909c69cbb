/*
 * Persists SDK settings such as host URL, campaign, client and user IDs, UI toggles, tags and
 * JSON-serialized server objects in the private "glasseson" SharedPreferences file, and also keeps
 * a few values only in memory or in static flags. Most getters read straight from the file with
 * per-key defaults. The private setPreference overloads and a few inline editors write each value
 * with two synchronous commits, removing the key before putting the new value. Host URL, profile
 * name and the tag set are also cached in fields, and within one instance the cached copy takes
 * precedence over the file. Some keys go through AndroidPreferencesWrapper, which opens the same
 * file name.
 */
package com.melriro.core.sdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melriro.core.R;
import com.melriro.core.api.entities.GlassesOnMenu;
import com.melriro.core.api.entities.GlassesOnResultBanner;
import com.melriro.core.api.entities.IsFlowSupportedObject;
import com.melriro.core.assets.GlassesOnAsset;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Preferences {
    /**
     * Preference keys are stored exactly as spelled, in mixed naming styles, so changing any
     * constant's text leaves values saved under the old key unreachable.
     */
    private static final String KEY_BASE_URL = "key.base.url";
    private static final String KEY_DISPLAY_RESULT_PAGE = "key.display.result.page";
    private static final String KEY_MOBILE_INIT_ASSETS = "key.mobile_init_assets";
    private static final String KEY_OPEN_SUPPORT_AFTER_CLICK_REMINDER_BUTTON = "key.open.support.after.click.reminder.button";
    private static final String KEY_SHOW_REMINDER_BUTTON = "key.show.reminder.button";
    private static final String KEY_SHOW_MENU = "key.show.menu";
    private static final String KEY_SHOW_RESULT_BANNER = "key.show.result.banner";
    private static final String KEY_SETTINGS = "key.settings";
    private static final String TAG = Preferences.class.getSimpleName();
    /**
     * Public, unlike the other keys, so code outside this class can refer to the socket ID key
     * directly.
     */
    public static final String KEY_COPYGLASS_SOCKET = "key.copyglass.socket";
    private static final String KEY_COPY_GLASS_UPPER_BOUND_PICTURE_SIZE = "key.copyglass.upper.bound.picture.size";
    private static final String KEY_PROFILE_NAME = "KEY.PROFILE_NAME";
    private static final String KEY_CAMPAIGN = "KEY.CAMPAIGN";
    private static final String KEY_PACKAGE_ID = "KEY.PACKAGE_ID";
    private static final String KEY_CLIENT_ID = "KEY.CLIENT_ID";
    private static final String KEY_VOLUME = "KEY.VOLUME";
    private static final String KEY_USERID = "key.user-id";
    private static final String KEY_DEVICE_SUPPORTED = "key.device.supported";
    private static final String KEY_SHOULD_SHOW_CAMERA_UNSUPPORTED_ALERT_PAGE = "should_show_camera_unsupported_alert_page";
    private static final String KEY_FLOW_STATE = "KEY.FLOW";
    private static final String KEY_ENVIRONMENT = "key.environment";
    private static final String KEY_APPSFLYER_DATA = "KEY.APPSFLYER_DATA";
    private static final String KEY_EXTERNAL_SETTING_HOST = "externalSetting_host";
    private static final String KEY_EXTERNAL_SETTING_CAMPAIGN = "externalSetting_campaign";
    private static final String KEY_TAGS = "tags";

    /**
     * Static flags shared by every instance. Production stays true until setEnvironment receives
     * "local". The debug flag is overwritten from the app's debuggable flag on each constructor
     * call.
     */
    public static boolean SERVER_ENVIRONMENT_PRODUCTION = true;
    public static boolean BUILD_DEBUG_FLAVOR;
    public static boolean BUILD_LAB;

    private SharedPreferences sharedPreferences;
    /**
     * In-memory host set by setHostUrl; when it is null or empty, getHostUrl falls back to the
     * stored value.
     */
    private String hostname;

    private AndroidPreferencesWrapper androidPreferencesWrapper;

    /**
     * Kept only in memory and never written to the file, so it starts as false on each new
     * instance.
     */
    private boolean repeatScan = false;

    /**
     * Cached profile name; a non-empty value here takes precedence over the stored one in
     * getProfileName.
     */
    private String profileName;

    private static Preferences instance;
    private Context context;

    public static Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
        }
        return instance;
    }

    /**
     * Public, so callers can also build separate instances; each has its own cached host, profile
     * and tags but reads and writes the same file.
     */
    public Preferences(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("glasseson", Context.MODE_PRIVATE);
        this.androidPreferencesWrapper = AndroidPreferencesWrapper.get(context);
        initIsDebugBuild(context);
    }

    private void initIsDebugBuild(Context context) {
        // FLAG_DEBUGGABLE is set when the app's manifest marks it debuggable, so a non-zero masked
        // value means a debug build.
        int flags = context.getApplicationInfo().flags;
        BUILD_DEBUG_FLAVOR = (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Logger.i(TAG, "IS_DEBUG_BUILD=" + BUILD_DEBUG_FLAVOR);
    }

    /**
     * Returns the part of a tag before its first ';', or the whole tag when it has none; e.g.
     * "color;red" gives "color" and "color" gives "color".
     */
    private String getTagKey(String tag) {
        if (!tag.contains(";")) {
            return tag;
        }

        return tag.split(";")[0];
    }

    /**
     * Cached tag set, loaded from the file on the first getTags call and then changed in place by
     * the add and remove paths.
     */
    private Set<String> mTags = null;

    /**
     * Resolves the host in three steps: the in-memory hostname, then the stored KEY_BASE_URL, then
     * the base_url string resource when nothing is stored.
     */
    public String getHostUrl() {
        if (this.hostname == null || this.hostname.equals("")) {
            return sharedPreferences.getString(KEY_BASE_URL, context.getResources().getString(R.string.base_url));
        } else {
            return this.hostname;
        }
    }

    /**
     * Null or empty input is only logged and leaves both the cached and the stored host unchanged.
     */
    public void setHostUrl(String hostname) {
        if (TextUtils.isEmpty(hostname)) {
            Logger.e(TAG, "setHostUrl received empty hostname");
        } else {
            this.hostname = hostname;
            setPreference(KEY_BASE_URL, hostname);
        }
    }


    public String getProfileName() {
        if (!TextUtils.isEmpty(profileName)) return profileName;
        return sharedPreferences.getString(KEY_PROFILE_NAME, null);
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
        setPreference(KEY_PROFILE_NAME, profileName);
    }

    /**
     * Defaults differ per flag: the result page and reminder button default to true when never
     * set, while open-support defaults to false.
     */
    public boolean isDisplayResultPage() {
        return sharedPreferences.getBoolean(KEY_DISPLAY_RESULT_PAGE, true);
    }

    public void setDisplayResultPage(boolean isDisplay) {
        setPreference(KEY_DISPLAY_RESULT_PAGE, isDisplay);
    }


    public boolean isShowReminderButton() {
        return sharedPreferences.getBoolean(KEY_SHOW_REMINDER_BUTTON, true);
    }

    public void setShowReminderButton(boolean isShow) {
        setPreference(KEY_SHOW_REMINDER_BUTTON, isShow);
    }

    public boolean isOpenSupportAfterClickOnReminder() {
        return sharedPreferences.getBoolean(KEY_OPEN_SUPPORT_AFTER_CLICK_REMINDER_BUTTON, false);
    }

    public void setOpenSupportAfterClickOnReminder(boolean isShow) {
        setPreference(KEY_OPEN_SUPPORT_AFTER_CLICK_REMINDER_BUTTON, isShow);
    }

    /**
     * Gson returns null for a null string, so with nothing stored this returns null rather than an
     * empty menu.
     */
    public GlassesOnMenu getGlassesOnMenu() {
        String menu = sharedPreferences.getString(KEY_SHOW_MENU, null);
        return new Gson().fromJson(menu, GlassesOnMenu.class);
    }

    public void setGlassesOnMenu(GlassesOnMenu menu) {
        // Stored as Gson JSON text; the matching getter parses it back into the same class.
        setPreference(KEY_SHOW_MENU, new Gson().toJson(menu));
    }

    public GlassesOnResultBanner getShowResultBanner() {
        String resultBanner = sharedPreferences.getString(KEY_SHOW_RESULT_BANNER, null);
        return new Gson().fromJson(resultBanner, GlassesOnResultBanner.class);
    }

    public void setShowResultBanner(GlassesOnResultBanner show) {
        setPreference(KEY_SHOW_RESULT_BANNER, new Gson().toJson(show));
    }

    public String getSettings() {
        return sharedPreferences.getString(KEY_SETTINGS, null);
    }

    public void setSettings(String settings) {
        setPreference(KEY_SETTINGS, settings);
    }

    /**
     * The TypeToken keeps the generic element type, so Gson builds IsFlowSupportedObject elements
     * rather than untyped maps; when nothing is stored, the result is null.
     */
    public List<IsFlowSupportedObject> getDeviceSupportedPerFlowList() {

        String jsonString = sharedPreferences.getString(KEY_DEVICE_SUPPORTED, null);
        Type listType = new TypeToken<List<IsFlowSupportedObject>>() {}.getType();
        return new Gson().fromJson(jsonString, listType);
    }

    public void setDeviceSupportedPerFlowList(List<IsFlowSupportedObject> supportedList) {
        setPreference(KEY_DEVICE_SUPPORTED, new Gson().toJson(supportedList));
    }

    public String getUserId() {
        return sharedPreferences.getString(KEY_USERID, null);
    }

    public void setUserId(String userId) {
        setPreference(KEY_USERID, userId);
    }

    public String getSocketId() {
        return sharedPreferences.getString(KEY_COPYGLASS_SOCKET, null);
    }

    /**
     * Same remove-then-put pattern as setPreference, written inline for this public key.
     */
    public void setSocketId(String id) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_COPYGLASS_SOCKET);
        editor.commit();
        editor.putString(KEY_COPYGLASS_SOCKET, id);
        editor.commit();
    }

    public String getCampaignId() {
        return sharedPreferences.getString(KEY_CAMPAIGN, null);
    }

    public void setCampaignId(String campaignId) {
        setPreference(KEY_CAMPAIGN, campaignId);
    }

    public String getPackageId() {
        return sharedPreferences.getString(KEY_PACKAGE_ID, null);
    }

    public void setPackageId(String packageId) {
        setPreference(KEY_PACKAGE_ID, packageId);
    }

    /**
     * Defaults to an empty string, while the campaign, package and user IDs default to null.
     */
    public String getClientId() {
        return sharedPreferences.getString(KEY_CLIENT_ID, "");
    }

    public void setClientId(String clientId) {
        setPreference(KEY_CLIENT_ID, clientId);
    }

    /**
     * Goes through AndroidPreferencesWrapper instead of this class's own editor; both open the
     * "glasseson" file, so the value lands in the same store.
     */
    @Deprecated
    public boolean getShouldShowCameraUnsupportedAlertPage() {
        return androidPreferencesWrapper.getBooleanPreference(KEY_SHOULD_SHOW_CAMERA_UNSUPPORTED_ALERT_PAGE,
                                                              false);
    }

    @Deprecated
    public void setShouldShowCameraUnsupportedAlertPage(boolean shouldShow) {
        androidPreferencesWrapper.setBooleanPreference(KEY_SHOULD_SHOW_CAMERA_UNSUPPORTED_ALERT_PAGE,
                                                       shouldShow);
    }

    /**
     * Matches by substring, not equality, so any campaign containing "lab", "fov" or "calibration"
     * counts. For example, "fov-test" gives true, "store-1" gives false, and a missing campaign
     * gives false.
     */
    public boolean isLab() {
        String campaignId = getCampaignId();
        if (campaignId == null) {
            return false;
        }
        return
                campaignId.contains("lab") ||
                        campaignId.contains("fov") ||
                        campaignId.contains("calibration") ||
                        campaignId.contains("camera-calibration");
    }

    public String getVersion() {
        return sharedPreferences.getString("version", "");
    }

    public void setVersion(String version) {
        setPreference("version", version);
    }

    /**
     * Static and boxed, so setting it through any instance changes the debug text for every
     * caller.
     */
    public static Boolean isServerDebugMode = false;

    /**
     * Returns the query parameter only when server debug mode is on, otherwise an empty string.
     * When firstOption is true the parameter is prefixed with '?' to start a query; when false it
     * is prefixed with '&' to append to an existing one.
     */
    public static String getServerDebugModeText(Boolean firstOption) {
        if (isServerDebugMode) {
            return (firstOption ? '?' : '&') + "XDEBUG_SESSION_START=netbeans-xdebug";
        }
        return "";
    }

    public void setIsServerDebugMode(boolean isServerDebugMode) {
        Preferences.isServerDebugMode = isServerDebugMode;
    }

    public String getMobileSocketId() {
        return sharedPreferences.getString("mobile_socket", "");
    }

    public void setMobileSocketId(String mobileSocketId) {
        setPreference("mobile_socket", mobileSocketId);
    }

    public String getFlow() {
        return sharedPreferences.getString(KEY_FLOW_STATE, null);
    }

    public void setFlow(String flow) {
        setPreference(KEY_FLOW_STATE, flow);
    }

    public String getEnvironment() {
        return sharedPreferences.getString(KEY_ENVIRONMENT, "");
    }

    /**
     * The production flag is derived only here: exactly "local" clears it, and any other value,
     * including null, sets it. It is not re-derived from the stored environment on reads or on
     * construction.
     */
    public void setEnvironment(String environment) {
        setPreference(KEY_ENVIRONMENT, environment);
        if ("local".equals(environment)) {
            Preferences.SERVER_ENVIRONMENT_PRODUCTION = false;

        } else {
            Preferences.SERVER_ENVIRONMENT_PRODUCTION = true;

        }
    }

    public String getFont() {
        return sharedPreferences.getString("fontFamily", null);
    }

    public void setFont(String font) {
        setPreference("fontFamily", font);
    }

    public String getAppsFlyerData() {
        return sharedPreferences.getString(KEY_APPSFLYER_DATA, null);
    }

    /**
     * The map is turned into JSON text here, while the getter returns that raw string without
     * parsing it.
     */
    public void setAppsFlyerData(Map<String, Object> data)  {
        setPreference(KEY_APPSFLYER_DATA, new Gson().toJson(data));
    }

    public boolean getRepeatScan() {
        return repeatScan;
    }

    public void setRepeatScan(boolean lastCheckResultStatus) {
        this.repeatScan = lastCheckResultStatus;
    }

    public String getExternalSettingHost() {
        return sharedPreferences.getString(KEY_EXTERNAL_SETTING_HOST, null);
    }

    public void setExternalSettingsHost(String host) {
        setPreference(KEY_EXTERNAL_SETTING_HOST, host);
    }

    public String getExternalSettingCampaign() {
        return sharedPreferences.getString(KEY_EXTERNAL_SETTING_CAMPAIGN, null);
    }

    public void setExternalSettingsCampaign(String campaign) {
        setPreference(KEY_EXTERNAL_SETTING_CAMPAIGN, campaign);
    }

    /**
     * Loads the stored set into mTags once and returns that same set on later calls, so changes a
     * caller makes to it also change the cache.
     */
    public Set<String> getTags() {
        if (mTags == null) {
            this.mTags = sharedPreferences.getStringSet(KEY_TAGS, new HashSet<>());
        }

        return this.mTags;
    }

    /**
     * Removes the exact tag if present, otherwise the first tag whose key equals the argument,
     * then writes the whole set back.
     */
    public void removeTag(String tag) {
        removeTagWithKey(tag);
        updateTagsPreference();
    }

    /**
     * Replaces any tag with the same key before adding. For example, with "color;red" stored,
     * addTag("color;blue") derives key "color", removeTagWithKey drops "color;red", and the set
     * ends up holding "color;blue".
     */
    public void addTag(String tag) {
        String key = getTagKey(tag);
        removeTagWithKey(key);
        getTags().add(tag);
        updateTagsPreference();
    }

    /**
     * Writes with two synchronous commits on one editor: the first removes the key and the second
     * puts the value, so a read between them sees the getter's default. Both commit results are
     * ignored.
     */
    private void setPreference(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
        editor.putString(key, value);
        editor.commit();
    }

    private void setPreference(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    /**
     * Stored as the string "true" or "false" rather than as a boolean. parseBoolean turns anything
     * other than a case-insensitive "true" into false, and a missing key defaults to true.
     */
    public boolean shouldSendQrVerifyImages() {
        return Boolean.parseBoolean(sharedPreferences.getString("shouldSendQrVerifyImages", "true"));
    }

    public void setShouldSendQrVerifyImages(boolean shouldSendQrVerifyImages) {
        setPreference("shouldSendQrVerifyImages", String.valueOf(shouldSendQrVerifyImages));
    }

    /**
     * Defaults to 70 when no volume has ever been stored.
     */
    public int getVolumeLevel() {
        return sharedPreferences.getInt(KEY_VOLUME, 70);
    }


    public void setVolumeLevel(int val) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_VOLUME);
        editor.commit();
        editor.putInt(KEY_VOLUME, val);
        editor.commit();
    }

    /**
     * Removes at most one tag: the exact match first, otherwise the first tag in iteration order
     * whose key equals the argument. Breaking right after the removal stops the for-each before
     * its iterator advances over the changed set.
     */
    private void removeTagWithKey(String key) {
        Set<String> tags = getTags();
        if (tags.contains(key)) {
            tags.remove(key);
            this.mTags = tags;
            return;
        }

        for (String tag : tags) {

            if (getTagKey(tag).equals(key)) {
                tags.remove(tag);
                this.mTags = tags;
                break;
            }
        }
    }

    /**
     * Persists the current cached set with the same remove-then-put commits; getTags here returns
     * the already changed cache.
     */
    private void updateTagsPreference() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_TAGS);
        editor.commit();
        editor.putStringSet(KEY_TAGS, getTags());
        editor.commit();
    }

    /**
     * Read through the wrapper and parsed by JsonUtils.getAssetsArray; the setter below writes
     * this key with the wrapper's async variant.
     */
    public GlassesOnAsset[] getMobileInitAssetsArray() {
        String assetsJson = androidPreferencesWrapper.getStringPreference(KEY_MOBILE_INIT_ASSETS, null);
        return JsonUtils.getAssetsArray(assetsJson);
    }

    /**
     * The async variant only makes the removal use apply(); the new JSON is still committed
     * synchronously.
     */
    public void setMobileInitAssetsJson(String assetsJson) {
        androidPreferencesWrapper.setStringPreferenceAsync(KEY_MOBILE_INIT_ASSETS, assetsJson);
    }

}
