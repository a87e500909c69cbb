/*
 * Persists the SDK's settings, server-provided page configurations, feature switches and
 * measurement tuning values, mostly in a private Android SharedPreferences file, with a typed
 * getter and setter per key. Setters funnel through the overloaded setPreference helpers, which
 * commit synchronously, and object values such as the result page, menu and banner are stored as
 * JSON text through a shared Gson instance. Several flags and the tag set are also cached in
 * fields after their first read, so their setters update the cache and the store together. Some
 * keys go through AndroidPreferencesWrapper instead, and the debug-mode getter also consults
 * GlassesOnHostPreferences.
 */
package com.talrabex.corelib.sdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrabex.commons.environment.GlassesOnEnvironment;
import com.talrabex.commons.environment.GlassesOnHostSite;
import com.talrabex.corelib.R;
import com.talrabex.corelib.assets.GlassesOnAsset;
import com.talrabex.corelib.jsExpression.GsonManager;
import com.talrabex.corelib.sdk.api.entities.GlassesOnMenu;
import com.talrabex.corelib.sdk.api.entities.GlassesOnResultBanner;
import com.talrabex.corelib.sdk.api.entities.GlassesOnResultPage;
import com.talrabex.corelib.sdk.api.entities.IsFlowSupportedObject;
import com.talrabex.corelib.sdk.api.preferences.GlassesOnHostPreferences;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances are normally reached through getInstance, but the constructor is public, so a second
 * instance would keep its own cached fields while reading and writing the same named preference
 * file.
 */
public class Preferences {

    private static final String TAG = Preferences.class.getSimpleName();

    /**
     * Mutable static flags shared by every instance; of these three, only BUILD_DEBUG_FLAVOR is
     * assigned within this class, by initIsDebugBuild on each construction.
     */
    public static boolean SERVER_ENVIRONMENT_PRODUCTION = true;
    public static boolean BUILD_DEBUG_FLAVOR = false;
    public static boolean BUILD_LAB = false;

    private static final String KEY_SETTINGS = "key.settings";
    private static final String KEY_RESULT_PAGE = "key.result.page";
    private static final String KEY_DISPLAY_ONBOARDING = "key.display.onboarding.page";
    private static final String KEY_DISPLAY_ONBOARDING_FROM_API = "key.display.onboarding.page.api";
    private static final String KEY_DISPLAY_ONLY_FILTERED_DISTANCE = "KEY_DISPLAY_ONLY_FILTERED_DISTANCE";
    private static final String KEY_SHOW_REMINDER_BUTTON = "key.show.reminder.button";
    private static final String KEY_OPEN_SUPPORT_AFTER_CLICK_REMINDER_BUTTON = "key.open.support.after.click.reminder.button";
    private static final String KEY_SHOW_MENU = "key.show.menu";
    private static final String KEY_SHOW_RESULT_BANNER = "key.show.result.banner";
    private static final String KEY_DEVICE_SUPPORTED = "key.device.supported";
    private static final String KEY_USERID = "key.user-id";
    private static final String KEY_CAMPAIGN = "KEY.CAMPAIGN";
    private static final String KEY_SCREEN_TYPE_DESKTOP = "key.screen.type.desktop";
    private static final String KEY_SCREEN_SELECT_ENABLED = "key.screen.select.enabled";
    public static final String KEY_COPYGLASS_SOCKET = "key.copyglass.socket";
    private static final String KEY_BASE_URL = "key.base.url";
    private static final String KEY_PROFILE_NAME = "KEY.PROFILE_NAME";
    private static final String KEY_CLIENT_ID = "KEY.CLIENT_ID";
    /**
     * Static, so the value set through setIsServerDebugMode is seen by every instance and by the
     * static getServerDebugModeText; it is never persisted and starts as false in each process.
     */
    public static Boolean isServerDebugMode = false;
    private static final String KEY_ENVIRONMENT = "key.environment";
    private static final String KEY_HOST_SITE = "KEY.HOST_SITE";
    private static final String KEY_APPSFLYER_DATA = "KEY.APPSFLYER_DATA";
    /**
     * Prepended to a caller-given name by the state-machine config accessors, giving one boolean
     * entry per config name.
     */
    private static final String KEY_STATE_MACHINE_CONFIG_KEY_PREFIX = "KEY_STATE_MACHINE_CONFIG_KEY_";
    private static final String KEY_GO_EYES_DEBUG_MODE = "key_go_eyes_debug_mode";
    private static final String KEY_MOBILE_INIT_ASSETS = "key.mobile_init_assets";
    private static final String KEY_STEADY_BUFFER_BY_SECOND = "key_go_eyes_steady_buffer_by_second";
    private static final String KEY_STEADY_MIN_BUFFER_SIZE_FOR_STDEV = "key_steady_min_buffer_size_for_stdev";

    private static final String KEY_GO_EYES_DISPLAY_SETUP_FLOW = "key_go_eyes_display_setup_flow";
    private static final String KEY_GO_EYES_DISPLAY_QUESTIONNAIRE = "KEY_GO_EYES_DISPLAY_QUESTIONNAIRE";
    private static final String KEY_GO_EYES_FFC_FLOW_ON = "key_go_eyes_ffc_flow_on";
    private static final String KEY_GO_EYES_FFC_TEST_FLOW_ON = "key_go_eyes_ffc_test_flow_on";
    private static final String KEY_GO_EYES_STATS_ENABLED = "key_go_eyes_dwd2_stats_enabled";
    private static final String KEY_GO_EYES_SHOW_SEEKBAR_DISTANCE = "key_go_eyes_show_seekbar_distance";
    private static final String KEY_GO_EYES_SCREEN_BRIGHTNESS = "key_go_eyes_screen_brightness";
    private static final String KEY_GO_EYES_FFC_FPS = "key_go_eyes_ffc_fps";
    private static final String KEY_GO_EYES_RUN_COVER_EYE_ALWAYS = "key_go_eyes_run_cover_eye_always";
    private static final String KEY_GO_EYES_RUN_COVER_EYE = "key_go_eyes_run_cover_eye";
    private static final String PREFERENCE_KEY_IS_HUB = "PREFERENCE_KEY_IS_HUB";
    private static final String PREFERENCE_KEY_LOCALE = "PREFERENCE_KEY_LOCALE";
    private static final String KEY_RESULT_PAGE_URL = "KEY_RESULT_PAGE_URL";
    private static final String KEY_PHI_ON_PROD = "KEY_PHI_ON_PROD";
    private static final String KEY_ADMIN_ID = "KEY_ADMIN_ID";

    private static final String KEY_GO_EYES_SKIP_TO_USER_FORM = "KEY_GO_EYES_SKIP_TO_USER_FORM";
    private static final String KEY_SHOULD_SHOW_CAMERA_UNSUPPORTED_ALERT_PAGE = "should_show_camera_unsupported_alert_page";
    private static final String KEY_TAGS = "tags";

    private static final String KEY_LOCAL_JSONS = "KEY_LOCAL_JSONS";
    private static final String KEY_SHOW_REMINDER_BUTTON_YOU_WILL_NEED_SCREEN = "KEY_SHOW_REMINDER_BUTTON_YOU_WILL_NEED_SCREEN";

    private static final String KEY_LOCAL_FFC_JSONS = "KEY_LOCAL_FFC_JSONS";
    private static final String KEY_EXTERNAL_SETTING_HOST = "externalSetting_host";
    private static final String KEY_EXTERNAL_SETTING_CAMPAIGN = "externalSetting_campaign";
    private static final String KEY_FLOW_STATE = "KEY.FLOW";

    private static final String KEY_COPY_GLASS_UPPER_BOUND_PICTURE_SIZE = "key.copyglass.upper.bound.picture.size";
    private static final String KEY_VOLUME = "KEY.VOLUME";
    private static final String KEY_PACKAGE_ID = "KEY.PACKAGE_ID";
    private static final String KEY_DISPLAY_QUESTIONNAIRE_SUCCESS = "key.display.questionnaire.success";
    private static final String KEY_DISPLAY_UPLOAD_SESSION_BTN = "KEY_DISPLAY_UPLOAD_SESSION_BTN";
    // Filter related constants
    // 1. init profile name
    private static final String KEY_DISPLAY_INIT_PROFILE_NAME = "KEY_DISPLAY_INIT_PROFILE_NAME";
    // 2. init host
    private static final String KEY_DISPLAY_INIT_HOST_URL = "KEY_DISPLAY_INIT_HOST_URL";

    // 3. 1 euro filter
    private static final String KEY_DISPLAY_INIT_FILTER_ALPHA = "KEY_DISPLAY_INIT_FILTER_ALPHA";
    private static final String KEY_DISPLAY_INIT_FILTER_ORDER = "KEY_DISPLAY_INIT_FILTER_ORDER";
    private static final String KEY_DISPLAY_INIT_FILTER_MIN_CUTOFF_STATIC = "KEY_DISPLAY_INIT_FILTER_MIN_CUTOFF_STATIC";
    private static final String KEY_DISPLAY_INIT_FILTER_BETA_STATIC = "KEY_DISPLAY_INIT_FILTER_BETA_STATIC";
    private static final String KEY_DISPLAY_INIT_FILTER_D_CUTOFF_STATIC = "KEY_DISPLAY_INIT_FILTER_D_CUTOFF_STATIC";

    private static final String KEY_DISPLAY_INIT_FILTER_MIN_CUTOFF_DYNAMIC = "KEY_DISPLAY_INIT_FILTER_MIN_CUTOFF_DYNAMIC";
    private static final String KEY_DISPLAY_INIT_FILTER_BETA_DYNAMIC = "KEY_DISPLAY_INIT_FILTER_BETA_DYNAMIC";
    private static final String KEY_DISPLAY_INIT_FILTER_D_CUTOFF_DYNAMIC = "KEY_DISPLAY_INIT_FILTER_D_CUTOFF_DYNAMIC";

    // 4. sigmoid
    private static final String KEY_DISPLAY_INIT_SIGMOID_C1 = "KEY_DISPLAY_INIT_SIGMOID_C1";
    private static final String KEY_DISPLAY_INIT_SIGMOID_C2 = "KEY_DISPLAY_INIT_SIGMOID_C2";
    private static final String KEY_DISPLAY_INIT_SIGMOID_MAX_EYE_WIDTH = "KEY_DISPLAY_INIT_SIGMOID_MAX_EYE_WIDTH";

    // 5. closed eye detection
    private static final String KEY_H_CLOSED_EYE_RATIO_MIN = "KEY_H_CLOSED_EYE_RATIO_MIN";
    private static final String KEY_H_CLOSED_EYE_RATIO_MAX = "KEY_H_CLOSED_EYE_RATIO_MAX";
    private static final String KEY_W_CLOSED_EYE_RATIO_MIN = "KEY_W_CLOSED_EYE_RATIO_MIN";
    private static final String KEY_W_CLOSED_EYE_RATIO_MAX = "KEY_W_CLOSED_EYE_RATIO_MAX";

    // 5. closed eye detection
    private static final String FFC_KEY_H_CLOSED_EYE_RATIO_MIN = "FFC_KEY_H_CLOSED_EYE_RATIO_MIN";
    private static final String FFC_KEY_H_CLOSED_EYE_RATIO_MAX = "FFC_KEY_H_CLOSED_EYE_RATIO_MAX";
    private static final String FFC_KEY_W_CLOSED_EYE_RATIO_MIN = "FFC_KEY_W_CLOSED_EYE_RATIO_MIN";
    private static final String FFC_KEY_W_CLOSED_EYE_RATIO_MAX = "FFC_KEY_W_CLOSED_EYE_RATIO_MAX";


    private static final String KEY_SIGMOID_IS_GAUGE = "KEY_SIGMOID_IS_GAUGE";
    private static final String KEY_DWD_USE_STATIC_IMAGE = "KEY_DWD_USE_STATIC_IMAGE";
    private static final String KEY_DR_PORTAL_CODE = "KEY_DR_PORTAL_CODE";

    private static final String KEY_FRONT_H_FOV = "KEY_FRONT_H_FOV";
    private static final String KEY_FRONT_V_FOV = "KEY_FRONT_V_FOV";

    private static final String TERMS_AND_CONDITION_LINK_KEY = "TERMS_AND_CONDITION_LINK_KEY";
    private static final String PRIVACY_LINK_KEY = "PRIVACY_LINK_KEY";
    private static final String TELEHEALTH_CONSENT_LINK_KEY = "TELEHEALTH_CONSENT_LINK_KEY";

    /**
     * Single shared instance built lazily by getInstance from the first Context passed in.
     */
    private static Preferences instance;
    /**
     * Used for the camera-alert flag, the state-machine config flags, the init assets and the link
     * getters, instead of the sharedPreferences field.
     */
    private final AndroidPreferencesWrapper androidPreferencesWrapper;
    private Context context;

    /**
     * Backs most getters and setters; it is public, so code writing to it directly changes storage
     * without touching the cached fields below, which keep whatever they last loaded.
     */
    public SharedPreferences sharedPreferences;
    /**
     * Held only in memory and never written to storage, so it is false again for every new
     * instance.
     */
    private boolean repeatScan = false;
    /**
     * In-memory copies checked before the stored values by getHostUrl and getProfileName; each
     * stays null until its matching setter runs.
     */
    private String hostname;
    private String profileName;
    /**
     * Boolean and Long caches where null means not yet read: the matching getter loads the stored
     * value once, and the setter overwrites both cache and store.
     */
    private Boolean shouldRunCoverEye;
    private Boolean isGoEyesDebugMode;
    private Boolean isGoEyesFFCAutomationFlowOnCache;

    private Boolean showOnlyFilteredDistance;

    private Boolean shouldAlwaysRunCoverEye;
    private Boolean isGoEyesStatsEnabled;
    private Boolean isGoEyesShowSeekBarDistance;
    private Long steadyBufferBySecond;
    /**
     * A plain int with no not-loaded state, unlike the caches above; getMinBufferSizeForStdev
     * rereads storage on every call and overwrites it.
     */
    private int minBufferSizeForStdev;

    /**
     * Shared Gson from GsonManager, used for every JSON value stored by this class.
     */
    private Gson gson = GsonManager.getInstance().getGson();

    /**
     * Copy of the stored tag set, null until getTags first runs, then edited in place by addTag
     * and removeTag before each rewrite of the whole set.
     */
    private Set<String> mTags = null;

    /**
     * Returns the one cached instance, building it on the first call; the context argument matters
     * only for that first call.
     */
    public static Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
        }

        return instance;
    }

    /**
     * Opens the private preference file, obtains the wrapper and then refreshes the static
     * debug-build flag, so BUILD_DEBUG_FLAVOR reflects the app only once some instance has been
     * constructed.
     */
    public Preferences(Context context) {
        this.context = context;
        this.sharedPreferences = context.getSharedPreferences("glasseson", Context.MODE_PRIVATE);
        androidPreferencesWrapper = AndroidPreferencesWrapper.get(context);

        initIsDebugBuild(context);
    }

    private void initIsDebugBuild(Context appContext) {
        // The application flags hold FLAG_DEBUGGABLE when the app is built debuggable; masking
        // that one bit and comparing with zero turns it into the boolean.
        BUILD_DEBUG_FLAVOR = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Logger.i(TAG, "IS_DEBUG_BUILD=" + BUILD_DEBUG_FLAVOR);
    }

    public String getHostUrl() {
        // Lookup order: the value given to setHostUrl on this instance, then the stored value,
        // then the base_url string resource when nothing was ever stored.
        if (this.hostname != null && !this.hostname.equals("")) {
            return this.hostname;
        } else {
            return sharedPreferences.getString(KEY_BASE_URL, context.getResources().getString(R.string.base_url));
        }
    }

    public void setHostUrl(String hostname) {
        // Null or empty input is logged and ignored, so both the cached and stored host stay as
        // they were and getHostUrl keeps returning the previous value.
        if (TextUtils.isEmpty(hostname)) {
            Logger.e(TAG,"setHostUrl received empty hostname");
            return;
        }

        this.hostname = hostname;
        setPreference(KEY_BASE_URL, hostname);
    }

    public String getProfileName() {
        // Unlike setHostUrl, setProfileName accepts empty input; an empty cache falls through to
        // the stored value, and a key that was never written yields the empty string.
        if (!TextUtils.isEmpty(profileName)) {
            return profileName;
        }
        return sharedPreferences.getString(KEY_PROFILE_NAME, "");
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
        setPreference(KEY_PROFILE_NAME, profileName);
    }

    public void setScreenTypeIsDesktop(boolean screenTypeIsDesktop) {
        setPreference(KEY_SCREEN_TYPE_DESKTOP, screenTypeIsDesktop);
    }

    public boolean getScreenTypeIsDesktop() {
        return sharedPreferences.getBoolean(KEY_SCREEN_TYPE_DESKTOP, false);
    }

    public void setScreenSelectEnabled(boolean screenSelectEnabled) {
        setPreference(KEY_SCREEN_SELECT_ENABLED, screenSelectEnabled);
    }

    public boolean getScreenSelectEnabled() {
        return sharedPreferences.getBoolean(KEY_SCREEN_SELECT_ENABLED, false);
    }

    public GlassesOnResultPage getResultPage() {
        // Gson returns null for a null JSON string, so this yields null until setResultPage has
        // stored something.
        String resultPageJson = sharedPreferences.getString(KEY_RESULT_PAGE, null);
        return gson.fromJson(resultPageJson, GlassesOnResultPage.class);
    }

    public void setResultPage(GlassesOnResultPage resultPage) {
        String resultPageJson = gson.toJson(resultPage);
        setPreference(KEY_RESULT_PAGE, resultPageJson);
    }

    public boolean isDisplayOnboardingPageFromApi() {
        // Reports true when the key was never written.
        return sharedPreferences.getBoolean(KEY_DISPLAY_ONBOARDING_FROM_API, true);
    }

    public void setDisplayOnboardingPageFromApi(boolean displayOnboardingPageFromApi) {
        setPreference(KEY_DISPLAY_ONBOARDING_FROM_API, displayOnboardingPageFromApi);
    }

    public boolean isDisplayOnlyFilteredDistance() {
        // Loaded once into the cache with a default of true; later reads skip storage until the
        // setter changes the value.
        if (showOnlyFilteredDistance == null) {
            showOnlyFilteredDistance = sharedPreferences.getBoolean(KEY_DISPLAY_ONLY_FILTERED_DISTANCE, true);
        }
        return showOnlyFilteredDistance;
    }
    public void setDisplayOnlyFilteredDistance(boolean showOnlyFilteredDistance) {
        this.showOnlyFilteredDistance = showOnlyFilteredDistance;
        setPreference(KEY_DISPLAY_ONLY_FILTERED_DISTANCE, showOnlyFilteredDistance);
    }


    public boolean isLocalJsons() {
        return sharedPreferences.getBoolean(KEY_LOCAL_JSONS, false);
    }

    public void setLocalJsons(boolean localJsons) {
        setPreference(KEY_LOCAL_JSONS, localJsons);
    }


    public boolean isLocalFfcJsons() {
        return sharedPreferences.getBoolean(KEY_LOCAL_FFC_JSONS, false);
    }

    public void setLocalFfcJsons(boolean localFfcJsons) {
        setPreference(KEY_LOCAL_FFC_JSONS, localFfcJsons);
    }

    public boolean isShowReminderButton() {
        return sharedPreferences.getBoolean(KEY_SHOW_REMINDER_BUTTON, true);
    }

    public void setShowReminderButton(boolean showReminder) {
        setPreference(KEY_SHOW_REMINDER_BUTTON, showReminder);
    }

    public boolean getOpenSupportAfterClickOnReminderBtn() {
        return sharedPreferences.getBoolean(KEY_OPEN_SUPPORT_AFTER_CLICK_REMINDER_BUTTON, false);
    }

    public void setOpenSupportAfterClickOnReminderBtn(boolean openSupportAfterClick) {
        setPreference(KEY_OPEN_SUPPORT_AFTER_CLICK_REMINDER_BUTTON, openSupportAfterClick);
    }


    public GlassesOnMenu getGlassesOnMenu() {
        // Same pattern as getResultPage: null until a menu has been stored.
        String menuJson = sharedPreferences.getString(KEY_SHOW_MENU, null);
        return gson.fromJson(menuJson, GlassesOnMenu.class);
    }

    public void setGlassesOnMenu(GlassesOnMenu menu) {
        String menuJson = gson.toJson(menu);
        setPreference(KEY_SHOW_MENU, menuJson);
    }

    public GlassesOnResultBanner getShowResultBanner() {
        // Same pattern as getResultPage: null until a banner has been stored.
        String resulteBannerJson = sharedPreferences.getString(KEY_SHOW_RESULT_BANNER, null);
        return gson.fromJson(resulteBannerJson, GlassesOnResultBanner.class);
    }

    public void setShowResultBanner(GlassesOnResultBanner resultBanner) {
        String resultBannerJson = gson.toJson(resultBanner);
        setPreference(KEY_SHOW_RESULT_BANNER, resultBannerJson);
    }

    public String getSettings() {
        // Raw text, not parsed here; null when never set.
        return sharedPreferences.getString(KEY_SETTINGS, null);
    }

    public void setSettings(String settings) {
        setPreference(KEY_SETTINGS, settings);
    }

    public List<IsFlowSupportedObject> getDeviceSupportedPerFlowList() {
        String deviceSupportedPerFlowListJson = sharedPreferences.getString(KEY_DEVICE_SUPPORTED, null);
        // The TypeToken keeps the element type at runtime; a plain List class would leave Gson
        // building generic map objects instead of IsFlowSupportedObject items.
        Type type = new TypeToken<List<IsFlowSupportedObject>>(){}.getType();
        return gson.fromJson(deviceSupportedPerFlowListJson, type);
    }

    public void setDeviceSupportedPerFlowList(List<IsFlowSupportedObject> deviceSupportedPerFlowList) {
        String deviceSupportedPerFlowListJson = gson.toJson(deviceSupportedPerFlowList);
        setPreference(KEY_DEVICE_SUPPORTED, deviceSupportedPerFlowListJson);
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

    public void setSocketId(String socketId) {
        // Builds the editor inline instead of calling setPreference, with the same synchronous
        // commit.
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(KEY_COPYGLASS_SOCKET, socketId);
        prefsEditor.commit();
    }

    public String getCampaignId() {
        // Defaults to the empty string, which isLab then finds contains none of its substrings.
        return sharedPreferences.getString(KEY_CAMPAIGN, "");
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

    public String getClientId() {
        return sharedPreferences.getString(KEY_CLIENT_ID, "");
    }

    public void setClientId(String clientId) {
        setPreference(KEY_CLIENT_ID, clientId);
    }

    @Deprecated
    public boolean getShouldShowCameraUnsupportedAlertPage() {
        // Goes through the wrapper rather than the sharedPreferences field, with a default of
        // false.
        return androidPreferencesWrapper.getBooleanPreference(KEY_SHOULD_SHOW_CAMERA_UNSUPPORTED_ALERT_PAGE, false);
    }

    @Deprecated
    public void setShouldShowCameraUnsupportedAlertPage(boolean shouldShow) {
        androidPreferencesWrapper.setBooleanPreference(KEY_SHOULD_SHOW_CAMERA_UNSUPPORTED_ALERT_PAGE, shouldShow);
    }

    public boolean isLab() {
        // Case-sensitive substring match: for example "eu-lab-2" or "screen-fov" gives true, while
        // "LAB" gives false. A null campaign id returns false before any contains call.
        String campaignId = this.getCampaignId();
        if (campaignId == null) {
            return false;
        }
        return campaignId.contains("lab") ||
                campaignId.contains("fov") ||
                campaignId.contains("calibration") ||
                campaignId.contains("camera-calibration");
    }

    public String getVersion() {
        // Stored under a literal key rather than one of the constants above; empty until
        // setVersion runs.
        return sharedPreferences.getString("version", "");
    }

    public void setVersion(String version) {
        setPreference("version", version);
    }

    public static String getServerDebugModeText(Boolean isFirstParam) {

        // Unboxes the static flag; when set, returns the debug-session query parameter prefixed
        // with '?' if it begins the query string and '&' otherwise. Otherwise returns an empty
        // string, so callers can append the result unconditionally.
        if (isServerDebugMode) {
            return (isFirstParam ? "?" : "&" ) + "XDEBUG_SESSION_START=netbeans-xdebug";
        }

        return "";
    }

    public void setIsServerDebugMode(boolean debugMode) {
        // Instance method writing a static field: the change affects every caller of
        // getServerDebugModeText, and nothing is persisted.
        isServerDebugMode = debugMode;
    }

    public String getMobileSocketId() {
        // Literal key shared with setMobileSocketId, separate from the socket id kept under
        // KEY_COPYGLASS_SOCKET.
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

    public boolean isHub() {
        return sharedPreferences.getBoolean(PREFERENCE_KEY_IS_HUB, false);
    }

    public void setIsHub(boolean isHub) {
        setPreference(PREFERENCE_KEY_IS_HUB, isHub);
    }

    public String getEnvironment() {
        // Stored as an enum constant name; with nothing stored, the PRODUCTION name is returned.
        return sharedPreferences.getString(KEY_ENVIRONMENT, GlassesOnEnvironment.PRODUCTION.name());
    }

    public void setEnvironment(String environment) {
        setPreference(KEY_ENVIRONMENT, environment);
    }

    public void setHostSite(String hostSite) {
        setPreference(KEY_HOST_SITE, hostSite);
    }

    public String getHostSite() {
        // Stored as an enum constant name; with nothing stored, the US name is returned.
        return sharedPreferences.getString(KEY_HOST_SITE, GlassesOnHostSite.US.name());
    }
    public String getAppsFlyerData() {
        // Returns the JSON text written by the matching setter, not a map; null when never set.
        return  sharedPreferences.getString(KEY_APPSFLYER_DATA, null);
    }

    public void setAppsFlyerData(Map<String, Object> appsFlyerData) {
        // The whole map is serialized into one JSON string under a single key.
        String data = gson.toJson(appsFlyerData);
        setPreference(KEY_APPSFLYER_DATA, data);
    }

    public boolean getRepeatScan() {
        // Memory-only flag; it never survives a new instance.
        return this.repeatScan;
    }

    public void setRepeatScan(boolean repeatScan) {
        this.repeatScan = repeatScan;
    }

    public String getExternalSettingHost() {
        // Both external-setting values are null when never written.
        return sharedPreferences.getString(KEY_EXTERNAL_SETTING_HOST, null);
    }

    public void setExternalSettingsHost(String value) {
        setPreference(KEY_EXTERNAL_SETTING_HOST, value);
    }

    public String getExternalSettingCampaign() {
        return sharedPreferences.getString(KEY_EXTERNAL_SETTING_CAMPAIGN, null);
    }

    public void setExternalSettingsCampaign(String value) {
        setPreference(KEY_EXTERNAL_SETTING_CAMPAIGN, value);
    }

    public void setGoEyesDisplaySetupFlow(boolean allow) {
        setPreference(KEY_GO_EYES_DISPLAY_SETUP_FLOW, allow);
    }

    public boolean isGoEyesDisplaySetupFlow() {
        return sharedPreferences.getBoolean(KEY_GO_EYES_DISPLAY_SETUP_FLOW, true);
    }

    public void setGoEyesDisplayQuestionnaire(boolean allow) {
        setPreference(KEY_GO_EYES_DISPLAY_QUESTIONNAIRE, allow);
    }
    public boolean isGoEyesDisplayQuestionnaire() {
        return sharedPreferences.getBoolean(KEY_GO_EYES_DISPLAY_QUESTIONNAIRE, true);
    }

    public void setGoEyesFFCAutomationFlowOn(boolean allow) {
        // Writes under KEY_GO_EYES_FFC_TEST_FLOW_ON, a key separate from the one used by
        // setGoEyesFFCFlowOn, and refreshes the cache at the same time.
        this.isGoEyesFFCAutomationFlowOnCache = allow;
        setPreference(KEY_GO_EYES_FFC_TEST_FLOW_ON, allow);
    }

    public boolean isGoEyesFFCAutomationFlowOn() {
        // Cached after the first read, with a default of false.
        if (this.isGoEyesFFCAutomationFlowOnCache == null) {
            this.isGoEyesFFCAutomationFlowOnCache = sharedPreferences.getBoolean(KEY_GO_EYES_FFC_TEST_FLOW_ON, false);
        }
        return this.isGoEyesFFCAutomationFlowOnCache;
    }

    public void setGoEyesFFCFlowOn(boolean allow) {
        setPreference(KEY_GO_EYES_FFC_FLOW_ON, allow);
    }

    public boolean isGoEyesFFCFlowOn() {
        // Defaults to true and is read from storage on each call, with no cache.
        return sharedPreferences.getBoolean(KEY_GO_EYES_FFC_FLOW_ON, true);
    }

    public boolean getStateMachineConfigKey(String key) {
        // Prefix plus name forms the stored key: a name "intro" is read from
        // "KEY_STATE_MACHINE_CONFIG_KEY_intro", with a default of false.
        return androidPreferencesWrapper.getBooleanPreference(KEY_STATE_MACHINE_CONFIG_KEY_PREFIX + key, false);
    }

    public void setStateMachineConfigKey(String key, boolean enabled) {
        androidPreferencesWrapper.setBooleanPreference(KEY_STATE_MACHINE_CONFIG_KEY_PREFIX + key, enabled);
    }

    public void setGoEyesDebugMode(boolean enabled) {
        // Updates the cache too, but isGoEyesDebugMode still returns true while host debug mode is
        // on, even after this stores false.
        this.isGoEyesDebugMode = enabled;
        setPreference(KEY_GO_EYES_DEBUG_MODE, enabled);
    }

    public void setIsLensesDebugMode(boolean enabled) {
        // Writes host debug mode rather than this class's key; because isGoEyesDebugMode returns
        // true whenever host debug mode is on, enabling it here makes that getter return true.
        GlassesOnHostPreferences preferences = GlassesOnHostPreferences.getInstance(context);
        preferences.setDebugMode(enabled);
    }

    // The host debug mode makes this return true, whatever the flag
    public boolean isGoEyesDebugMode() {
        // The stored flag is loaded into the cache before the host check, so the cache is filled
        // even on calls that return true early.
        if (this.isGoEyesDebugMode == null) {
            this.isGoEyesDebugMode = sharedPreferences.getBoolean(KEY_GO_EYES_DEBUG_MODE, false);
        }

        GlassesOnHostPreferences preferences = GlassesOnHostPreferences.getInstance(context);
        if (preferences.isDebugMode()) {
            return true;
        }

        return this.isGoEyesDebugMode;
    }

    public void setGoEyesDwd2Stats(boolean enabled) {
        this.isGoEyesStatsEnabled = enabled;
        setPreference(KEY_GO_EYES_STATS_ENABLED, enabled);
    }

    public boolean isGoEyesDwd2Stats() {
        if (this.isGoEyesStatsEnabled == null) {
            // Cached after the first read, with a default of true when the key was never written.
            this.isGoEyesStatsEnabled = sharedPreferences.getBoolean(KEY_GO_EYES_STATS_ENABLED, true);
        }
        return this.isGoEyesStatsEnabled;
    }

    public void setGoEyesShowSeekBarDistance(boolean enabled) {
        this.isGoEyesShowSeekBarDistance = enabled;
        setPreference(KEY_GO_EYES_SHOW_SEEKBAR_DISTANCE, enabled);
    }

    public boolean isGoEyesShowSeekBarDistance() {
        if (this.isGoEyesShowSeekBarDistance == null) {
            // Cached after the first read, with a default of false.
            this.isGoEyesShowSeekBarDistance = sharedPreferences.getBoolean(KEY_GO_EYES_SHOW_SEEKBAR_DISTANCE, false);
        }
        return this.isGoEyesShowSeekBarDistance;
    }

    public void setSteadyBufferBySecond(long value) {
        this.steadyBufferBySecond = value;
        setPreference(KEY_STEADY_BUFFER_BY_SECOND, value);
    }

    public long getSteadyBufferBySecond() {
        if (this.steadyBufferBySecond == null) {
            // The default of 1000 applies only when the key is absent; once loaded, the cached
            // Long is unboxed on return.
            this.steadyBufferBySecond = sharedPreferences.getLong(KEY_STEADY_BUFFER_BY_SECOND, 1000);
        }
        return steadyBufferBySecond;
    }

    public int getMinBufferSizeForStdev() {
        // Rereads storage on each call with a default of 10 and overwrites the field, so a value
        // written directly through sharedPreferences is picked up here, unlike with the cached
        // getters.
        this.minBufferSizeForStdev = sharedPreferences.getInt(KEY_STEADY_MIN_BUFFER_SIZE_FOR_STDEV, 10);

        return this.minBufferSizeForStdev;
    }

    public void setMinBufferSizeForStdev(int minBufferSizeForStdev) {
        this.minBufferSizeForStdev = minBufferSizeForStdev;
        // Keeps the field and the store in step, though the getter reads storage anyway.
        setPreference(KEY_STEADY_MIN_BUFFER_SIZE_FOR_STDEV, minBufferSizeForStdev);
    }


    public void setScreenBrightness(float screenBrightness) {
        setPreference(KEY_GO_EYES_SCREEN_BRIGHTNESS, screenBrightness);
    }

    public float getScreenBrightness() {
        // Returns 0.6 when no brightness was stored.
        return sharedPreferences.getFloat(KEY_GO_EYES_SCREEN_BRIGHTNESS, 0.6f);
    }

    public void setFfcFps(int ffcFps) {
        setPreference(KEY_GO_EYES_FFC_FPS, ffcFps);
    }

    public int getFfcFps() {
        // Returns 10 when no frame rate was stored.
        return sharedPreferences.getInt(KEY_GO_EYES_FFC_FPS, 10);
    }

    public boolean shouldAlwaysRunCoverEye() {
        // Cached after the first read, with a default of false.
        if (this.shouldAlwaysRunCoverEye == null) {
            this.shouldAlwaysRunCoverEye = sharedPreferences.getBoolean(KEY_GO_EYES_RUN_COVER_EYE_ALWAYS, false);
        }

        return this.shouldAlwaysRunCoverEye;
    }

    public void setShouldAlwaysRunCoverEye(boolean shouldAlwaysRunCover) {
        this.shouldAlwaysRunCoverEye = shouldAlwaysRunCover;
        setPreference(KEY_GO_EYES_RUN_COVER_EYE_ALWAYS, shouldAlwaysRunCover);
    }

    public boolean shouldRunCoverEye() {
        // Cached after the first read, with a default of true, so cover-eye runs are reported as
        // enabled until the setter stores false.
        if (this.shouldRunCoverEye == null) {
            this.shouldRunCoverEye = sharedPreferences.getBoolean(KEY_GO_EYES_RUN_COVER_EYE, true);
        }

        return shouldRunCoverEye;
    }

    public void setRunCoverEye(boolean shouldRunCoverEye) {
        this.shouldRunCoverEye = shouldRunCoverEye;
        setPreference(KEY_GO_EYES_RUN_COVER_EYE, shouldRunCoverEye);
    }

    public Set<String> getTags() {
        if (mTags == null) {
            // Android's getStringSet result must not be modified, so it is copied, and the copy
            // becomes the mutable cache.
            mTags = new HashSet<>(sharedPreferences.getStringSet(KEY_TAGS, new HashSet<>()));
        }
        return mTags;
    }

    public void addTag(String tagStr) {
        // Replaces any tag sharing the key: with "color;red" stored, addTag("color;blue") removes
        // "color;red" and then adds "color;blue". A tag with no ';' is its own key, so adding
        // "vip" again still leaves one "vip".
        String key = getTagKey(tagStr);
        removeTagWithKey(key);
        getTags().add(tagStr);
        // Persists the whole edited set after the in-memory change.
        updateTagsPreference();
    }

    /**
     * tagStr is matched as a key here, not as a full tag. Passing "color" removes a stored "color"
     * or "color;red". The whole set is rewritten afterwards even when nothing was removed.
     */
    public void removeTag(String tagStr) {
        removeTagWithKey(tagStr);
        updateTagsPreference();
    }

    public boolean shouldSendQrVerifyImages() {
        // Stored as the text "true" or "false" rather than as a boolean, and any other stored text
        // parses as false. Reads and writes must keep using the string type, since reading a
        // string entry with getBoolean throws ClassCastException.
        return Boolean.parseBoolean(sharedPreferences.getString("shouldSendQrVerifyImages", "false"));
    }

    public void setShouldSendQrVerifyImages(boolean value) {
        setPreference("shouldSendQrVerifyImages", String.valueOf(value));
    }

    public boolean shouldDisplayEndFlowRedirectButton() {
        // Literal key, with a default of false.
        return sharedPreferences.getBoolean("shouldDisplayEndFlowRedirectButton", false);
    }

    public void setShouldDisplayEndFlowRedirectButton(boolean display) {
        setPreference("shouldDisplayEndFlowRedirectButton", display);
    }

    public String failFlowRedirectUrl() {
        // The key is literally named after the setter; returns the empty string when unset.
        return sharedPreferences.getString("setFailFlowRedirectUrl", "");
    }

    public void setFailFlowRedirectUrl(String url) {
        setPreference("setFailFlowRedirectUrl", url);
    }

    public int getVolumeLevel() {
        // Returns 70 when no level was stored.
        return sharedPreferences.getInt(KEY_VOLUME, 70);
    }

    public void setVolumeLevel(int level) {
        // Builds the editor inline instead of calling setPreference, with the same synchronous
        // commit.
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt(KEY_VOLUME, level);
        prefsEditor.commit();
    }

    public GlassesOnAsset[] getMobileInitAssetsArray() {
        // Reads the raw JSON through the wrapper and leaves parsing to JsonUtils.getAssetsArray,
        // which receives null when nothing was stored.
        String assetsJson = androidPreferencesWrapper.getStringPreference(KEY_MOBILE_INIT_ASSETS, null);
        return JsonUtils.getAssetsArray(assetsJson);
    }

    public void setMobileInitAssetsJson(String assetsJson) {
        // Stores through the wrapper's async setter rather than the synchronous commit used by
        // setPreference.
        androidPreferencesWrapper.setStringPreferenceAsync(KEY_MOBILE_INIT_ASSETS, assetsJson);
    }

    // A tag's key is the part before the first ';'
    private String getTagKey(String tagStr) {
        // "color;red" gives "color", "color;" gives "color" because split drops trailing empty
        // parts, and ";red" gives an empty key. A null tag throws a NullPointerException at the
        // contains call.
        if (!tagStr.contains(";"))
            return tagStr;

        return tagStr.split(";")[0];
    }

    /**
     * Removes at most one tag: the tag equal to the key itself, or else the first whose key part
     * equals the given key. It returns right after the removal, so iteration never continues over
     * a set it has just changed.
     */
    private void removeTagWithKey(String key) {
        // getTags returns the cached set itself, so removals here change mTags directly and the
        // caller's updateTagsPreference then writes them out.
        Set<String> newTags = getTags();
        if (newTags.remove(key))
            return;
        for (String tag : newTags) {
            if (getTagKey(tag).equals(key)) {
                newTags.remove(tag);
                this.mTags = newTags;
                return;
            }
        }
    }

    private void setPreference(String key, String value) {
        // Every setPreference overload opens a fresh editor and commits synchronously, ignoring
        // commit's boolean result. Each key must keep one type, because reading it with a
        // differently typed getter throws ClassCastException.
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    private void setPreference(String key, boolean value) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    private void setPreference(String key, long value) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putLong(key, value);
        prefsEditor.commit();
    }

    private void setPreference(String key, int value) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt(key, value);
        prefsEditor.commit();
    }

    private void setPreference(String key, float value) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putFloat(key, value);
        prefsEditor.commit();
    }

    private void updateTagsPreference() {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        // Writes a copy rather than the cache itself, so later in-place edits of mTags do not
        // change the set handed to SharedPreferences.
        prefsEditor.putStringSet(KEY_TAGS, new HashSet<>(getTags()));
        prefsEditor.commit();
    }

    public boolean isQuestionnairePageSuccess() {
        // Returns false when the key was never written.
        return sharedPreferences.getBoolean(KEY_DISPLAY_QUESTIONNAIRE_SUCCESS, false);
    }

    public void setQuestionnairePageSuccess(boolean success) {
        setPreference(KEY_DISPLAY_QUESTIONNAIRE_SUCCESS, success);
    }

    public boolean isUploadSessionBtnOn() {
        // Returns false when the key was never written.
        return sharedPreferences.getBoolean(KEY_DISPLAY_UPLOAD_SESSION_BTN, false);
    }

    public void setUploadSessionBtnOn(boolean on) {
        setPreference(KEY_DISPLAY_UPLOAD_SESSION_BTN, on);
    }


    //**************************************Filter related setters and getters***********************************************************************

    public String getInitProfileName() {
        // Both init values default to the empty string and use keys separate from the active
        // profile name and host URL.
        return sharedPreferences.getString(KEY_DISPLAY_INIT_PROFILE_NAME, "");
    }

    public void setInitProfileName(String profileName) {
        setPreference(KEY_DISPLAY_INIT_PROFILE_NAME, profileName);
    }

    public String getInitHostUrl() {
        return sharedPreferences.getString(KEY_DISPLAY_INIT_HOST_URL, "");
    }

    public void setInitHostUrl(String hostUrl) {
        setPreference(KEY_DISPLAY_INIT_HOST_URL, hostUrl);
    }

    // 1 Euro Filter
    public void setDwdFilteredAlpha(float alpha) {
        // The filter parameters come in a static and a dynamic set with separate keys. Defaults
        // when unset are alpha 0.8 and order 1; static min cutoff 0.05, beta 0.0001 and D cutoff
        // 1; dynamic min cutoff 0.1, beta 0.001 and D cutoff 1. None of the setters check ranges.
        setPreference(KEY_DISPLAY_INIT_FILTER_ALPHA, alpha);
    }

    public float dwdFilteredAlpha() {
        return sharedPreferences.getFloat(KEY_DISPLAY_INIT_FILTER_ALPHA, 0.8F);
    }

    public void setDwdFilteredOrder(int order) {
        setPreference(KEY_DISPLAY_INIT_FILTER_ORDER, order);
    }

    public int dwdFilteredOrder() {
        return sharedPreferences.getInt(KEY_DISPLAY_INIT_FILTER_ORDER, 1);
    }

    public void setDwdFilteredMinCutoffStatic(float cutOff) {
        setPreference(KEY_DISPLAY_INIT_FILTER_MIN_CUTOFF_STATIC, cutOff);
    }

    public float dwdFilteredMinCutoffStatic() {
        return sharedPreferences.getFloat(KEY_DISPLAY_INIT_FILTER_MIN_CUTOFF_STATIC, 0.05F);
    }

    public void setDwdFilteredBetaStatic(float beta) {
        setPreference(KEY_DISPLAY_INIT_FILTER_BETA_STATIC, beta);
    }

    public float dwdFilteredBetaStatic() {
        return sharedPreferences.getFloat(KEY_DISPLAY_INIT_FILTER_BETA_STATIC, 0.0001F);
    }

    public void setDwdFilteredDCutoffStatic(float cutOffStatic) {
        setPreference(KEY_DISPLAY_INIT_FILTER_D_CUTOFF_STATIC, cutOffStatic);
    }

    public float dwdFilteredDCutoffStatic() {
        return sharedPreferences.getFloat(KEY_DISPLAY_INIT_FILTER_D_CUTOFF_STATIC, 1F);
    }


    public void setDwdFilteredMinCutoffDynamic(float cutOffDynamic) {
        setPreference(KEY_DISPLAY_INIT_FILTER_MIN_CUTOFF_DYNAMIC, cutOffDynamic);
    }

    public float dwdFilteredMinCutoffDynamic() {
        return sharedPreferences.getFloat(KEY_DISPLAY_INIT_FILTER_MIN_CUTOFF_DYNAMIC, 0.1F);
    }

    public void setDwdFilteredBetaDynamic(float betaDynamic) {
        setPreference(KEY_DISPLAY_INIT_FILTER_BETA_DYNAMIC, betaDynamic);
    }

    public float dwdFilteredBetaDynamic() {
        return sharedPreferences.getFloat(KEY_DISPLAY_INIT_FILTER_BETA_DYNAMIC, 0.001F);
    }

    public void setDwdFilteredDCutoffDynamic(float cutOffDynamic) {
        setPreference(KEY_DISPLAY_INIT_FILTER_D_CUTOFF_DYNAMIC, cutOffDynamic);
    }

    public float dwdFilteredDCutoffDynamic() {
        return sharedPreferences.getFloat(KEY_DISPLAY_INIT_FILTER_D_CUTOFF_DYNAMIC, 1F);
    }

    // Sigmoid parameters for display
    public float dwdSigmoidC1() {
        // Defaults when unset: C1 0.005, C2 1000 and max eye width 0.9.
        return sharedPreferences.getFloat(KEY_DISPLAY_INIT_SIGMOID_C1, 0.005F);
    }

    public float dwdSigmoidC2() {
        return sharedPreferences.getFloat(KEY_DISPLAY_INIT_SIGMOID_C2, 1000F);
    }


    public float dwdSigmoidMaxEyeWidth() {
        return sharedPreferences.getFloat(KEY_DISPLAY_INIT_SIGMOID_MAX_EYE_WIDTH, 0.9F);
    }

    public void setDwdSigmoidC1(float c1) {
        setPreference(KEY_DISPLAY_INIT_SIGMOID_C1, c1);
    }

    public void setDwdSigmoidC2(float c2) {
        setPreference(KEY_DISPLAY_INIT_SIGMOID_C2, c2);
    }

    public void setDwdSigmoidMaxEyeWidth(float sigmoidMaxEyeWidth) {
        setPreference(KEY_DISPLAY_INIT_SIGMOID_MAX_EYE_WIDTH, sigmoidMaxEyeWidth);
    }

    // **************************** consts for ROI detection *************************************
    // 1. H
    public float dwdHClosedEyeRatioMin() {
        // The min and max values form ranges, with defaults of 0.4 to 1.1 for H and 1.5 to 3 for
        // W; the setters store each bound separately and do not check that min stays below max.
        return sharedPreferences.getFloat(KEY_H_CLOSED_EYE_RATIO_MIN, 0.4F);
    }

    public float dwdHClosedEyeRatioMax() {
        return sharedPreferences.getFloat(KEY_H_CLOSED_EYE_RATIO_MAX, 1.1F);
    }

    // 2. W
    public float dwdWClosedEyeRatioMin() {
        return sharedPreferences.getFloat(KEY_W_CLOSED_EYE_RATIO_MIN, 1.5F);
    }

    public float dwdWClosedEyeRatioMax() {
        return sharedPreferences.getFloat(KEY_W_CLOSED_EYE_RATIO_MAX, 3F);
    }

    public void setDwdHClosedEyeRatioMin(float value) {
        setPreference(KEY_H_CLOSED_EYE_RATIO_MIN, value);
    }

    public void setDwdHClosedEyeRatioMax(float value) {
        setPreference(KEY_H_CLOSED_EYE_RATIO_MAX, value);
    }

    public void setDwdWClosedEyeRatioMin(float value) {
        setPreference(KEY_W_CLOSED_EYE_RATIO_MIN, value);
    }

    public void setDwdWClosedEyeRatioMax(float value) {
        setPreference(KEY_W_CLOSED_EYE_RATIO_MAX, value);
    }


    // FFC Pref
        // FFC  consts for ROI detection
        // 1. H
        public float ffcHClosedEyeRatioMin() {
            // Same defaults as the dwd ratios but stored under separate FFC keys, so changing one
            // set never changes the other.
            return sharedPreferences.getFloat(FFC_KEY_H_CLOSED_EYE_RATIO_MIN, 0.4F);
        }

        public float ffcHClosedEyeRatioMax() {
            return sharedPreferences.getFloat(FFC_KEY_H_CLOSED_EYE_RATIO_MAX, 1.1F);
        }

        // 2. W
        public float ffcWClosedEyeRatioMin() {
            return sharedPreferences.getFloat(FFC_KEY_W_CLOSED_EYE_RATIO_MIN, 1.5F);
        }

        public float ffcWClosedEyeRatioMax() {
            return sharedPreferences.getFloat(FFC_KEY_W_CLOSED_EYE_RATIO_MAX, 3F);
        }

        public void setffcHClosedEyeRatioMin(float value) {
            setPreference(FFC_KEY_H_CLOSED_EYE_RATIO_MIN, value);
        }

        public void setffcHClosedEyeRatioMax(float value) {
            setPreference(FFC_KEY_H_CLOSED_EYE_RATIO_MAX, value);
        }

        public void setffcWClosedEyeRatioMin(float value) {
            setPreference(FFC_KEY_W_CLOSED_EYE_RATIO_MIN, value);
        }

        public void setffcWClosedEyeRatioMax(float value) {
            setPreference(FFC_KEY_W_CLOSED_EYE_RATIO_MAX, value);
        }
//-----------------------------------------------------------------------------------------------------------------------------------

    public boolean isShowReminderButtonYouWillNeedScreen() {
        // Returns false when the key was never written.
        return sharedPreferences.getBoolean(KEY_SHOW_REMINDER_BUTTON_YOU_WILL_NEED_SCREEN, false);
    }

    public void setShowReminderButtonYouWillNeedScreen(boolean show) {
        setPreference(KEY_SHOW_REMINDER_BUTTON_YOU_WILL_NEED_SCREEN, show);
    }

    public void setDrPortalPartnerCode(String partnerCode) {
        setPreference(KEY_DR_PORTAL_CODE, partnerCode);
    }

    public String getDrPortalPartnerCode() {
        // Returns a fixed built-in partner code when none was stored.
        return sharedPreferences.getString(KEY_DR_PORTAL_CODE, "GoEyes");
    }

    public void setResultsPageUrl(String resultsPageUrl) {
        setPreference(KEY_RESULT_PAGE_URL, resultsPageUrl);
    }

    public String getResultsPageUrl() {
        // Returns a built-in results address when none was stored.
        return sharedPreferences.getString(KEY_RESULT_PAGE_URL, "https://results.example/results");
    }

    public String getPhiEnv() {
        // Stored as text, with "Production" returned when unset.
        return sharedPreferences.getString(KEY_PHI_ON_PROD, "Production");
    }

    public void setPhiEnv(String value) {
        setPreference(KEY_PHI_ON_PROD, value);
    }

    public String getSigmoidIsGauge() {
        // Stored as text rather than as a boolean, with "AUTO" returned when unset.
        return sharedPreferences.getString(KEY_SIGMOID_IS_GAUGE, "AUTO");
    }

    public void setSigmoidIsGauge(String value) {
        setPreference(KEY_SIGMOID_IS_GAUGE, value);
    }


    public boolean dwdUseStaticImage() {
        // Returns false when the key was never written.
        return sharedPreferences.getBoolean(KEY_DWD_USE_STATIC_IMAGE, false);
    }

    public void setDwdUseStaticImage(boolean value) {
        setPreference(KEY_DWD_USE_STATIC_IMAGE, value);
    }

    public long getAdminAppId() {
        // -1 is returned when no id was stored.
        return sharedPreferences.getLong(KEY_ADMIN_ID, (long) -1);
    }

    public void setAdminAppId(long value) {
        setPreference(KEY_ADMIN_ID, value);
    }

    public boolean isGoEyesShowClinical() {
        // Stored under KEY_GO_EYES_SKIP_TO_USER_FORM, with a default of true.
        return sharedPreferences.getBoolean(KEY_GO_EYES_SKIP_TO_USER_FORM, true);
    }

    public void setGoEyesShowClinical(boolean goEyesShowClinical) {
        setPreference(KEY_GO_EYES_SKIP_TO_USER_FORM, goEyesShowClinical);
    }

    public void setTermsAndConditionLink(String link) {
        setPreference(TERMS_AND_CONDITION_LINK_KEY, link);
    }

    public void setPrivacyLink(String link) {
        setPreference(PRIVACY_LINK_KEY, link);
    }

    public void setTelehealthConsentLink(String link) {
        setPreference(TELEHEALTH_CONSENT_LINK_KEY, link);
    }

    public String getTermsAndConditionLink() {
        // Read through the wrapper, with an empty-string default.
        return androidPreferencesWrapper.getStringPreference(TERMS_AND_CONDITION_LINK_KEY, "");
    }

    public String getPrivacyLink() {
        return androidPreferencesWrapper.getStringPreference(PRIVACY_LINK_KEY, "");
    }

    public String getTelehealthConsentLink() {
        return androidPreferencesWrapper.getStringPreference(TELEHEALTH_CONSENT_LINK_KEY, "");
    }

    public float getDeviceHFov(){
        // Returns -1 when no horizontal field of view was stored, a value distinct from any
        // positive angle.
        return sharedPreferences.getFloat(KEY_FRONT_H_FOV, -1);
    }

    public void setDeviceHFov(float hfov){
        setPreference(KEY_FRONT_H_FOV, hfov);
    }

    public float getDeviceVFov(){
        // Returns -1 when no vertical field of view was stored, matching the horizontal getter.
        return sharedPreferences.getFloat(KEY_FRONT_V_FOV, -1);
    }

    public void setDeviceVFov(float vfov){
        setPreference(KEY_FRONT_V_FOV, vfov);
    }
}
