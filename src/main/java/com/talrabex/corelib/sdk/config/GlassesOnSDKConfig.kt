/*
 * Holds the SDK configuration as a process-wide singleton. saveConfig writes the initializer's
 * settings into Preferences, and the getters read values back. The getters prefer admin or
 * external-config overrides and fall back to Preferences or the session and user-id services.
 * Nothing is cached, so a new override takes effect on the next read.
 */
package com.talrabex.corelib.sdk.config

import android.content.Context
import android.text.TextUtils
import com.talrabex.commons.environment.EnvironmentUrlHandler
import com.talrabex.commons.ui.fonts.FontsManager
import com.talrabex.corelib.admin.AdminContentResolverWrapper
import com.talrabex.corelib.sdk.api.entities.GlassesOnInitializeConfig
import com.talrabex.corelib.sdk.api.entities.IsFlowSupportedObject
import com.talrabex.corelib.sdk.id.SessionManager
import com.talrabex.corelib.sdk.id.UserIdentificationService
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.sdk.preferences.Preferences
import com.talrabex.corelib.ui.managers.GlassesOnMenuManager

class GlassesOnSDKConfig(context: Context) {

    private var TAG: String = GlassesOnSDKConfig::class.java.simpleName

    private var context: Context
    private val adminContentResolverWrapper: AdminContentResolverWrapper

    companion object {
        @Volatile
        private var INSTANCE: GlassesOnSDKConfig? = null

        fun getInstance(context: Context): GlassesOnSDKConfig {
            return INSTANCE
                ?: synchronized(this) {
                    INSTANCE
                        ?: GlassesOnSDKConfig(context).also {
                            INSTANCE = it
                        }
                }
        }
    }

    init {
        // Keeps the application context rather than the caller's, since the singleton outlives any
        // activity.
        this.context = context.applicationContext
        adminContentResolverWrapper = AdminContentResolverWrapper(this.context)
    }

    fun saveConfig(
        clientId: String,
        profileName: String,
        glassesOnInitializeConfig: GlassesOnInitializeConfig?
    ) {
        var localInitializeConfig = glassesOnInitializeConfig

        // A null config still saves every setting below, using the builder's default values.
        if (localInitializeConfig == null) {
            localInitializeConfig = GlassesOnInitializeConfig.Builder().build()
        }

        Preferences.getInstance(context).clientId = clientId

        Preferences.getInstance(context).profileName = profileName

        // An explicit environmentUrl wins; otherwise the URL is derived from the environment and
        // host site pair.
        if (localInitializeConfig.environmentUrl == null) {
            Preferences.getInstance(context).hostUrl =
                EnvironmentUrlHandler().getEnvironmentUrl(localInitializeConfig.environment, localInitializeConfig.hostSite)
        } else {
            Preferences.getInstance(context).hostUrl = localInitializeConfig.environmentUrl
        }

        // These are stored as toString strings; MixpanelSDK.init reads them back to look up its
        // token map, whose keys are the enum names.
        Preferences.getInstance(context).hostSite = localInitializeConfig.hostSite.toString()
        Preferences.getInstance(context).environment = localInitializeConfig.environment.toString()

        Preferences.getInstance(context).resultPage = localInitializeConfig.resultPage
        Preferences.getInstance(context).showResultBanner = localInitializeConfig.glassesOnResultBanner
        Preferences.getInstance(context).glassesOnMenu = localInitializeConfig.glassesOnMenu
        // The listener is registered only when a menu is given, so a null menu leaves any earlier
        // listener in GlassesOnMenuManager in place.
        localInitializeConfig.glassesOnMenu?.let{
            GlassesOnMenuManager.getInstance().setGlassesOnMenuItemClickListener(it.glassesOnMenuItemClickListener)
        }

        Preferences.getInstance(context).packageId = context.packageName
        Preferences.getInstance(context).version = "5.25.0"

        Preferences.getInstance(context).isShowReminderButton = localInitializeConfig.isShowReminderButton
        Preferences.getInstance(context).openSupportAfterClickOnReminderBtn = localInitializeConfig.isOpenSupportAfterClickOnReminder
        Preferences.getInstance(context).isShowReminderButtonYouWillNeedScreen = localInitializeConfig.isShowReminderButtonYouWillNeedScreen
        FontsManager.getInstance().font = localInitializeConfig.sdkFont
        Preferences.getInstance(context).isDisplayOnboardingPageFromApi = localInitializeConfig.isShowOnboarding
    }

    // Admin override first, then external config, then build parameter, then saved preferences
    var hostUrl: String get() {
        var hostUrl: String?

        hostUrl = adminContentResolverWrapper.getAdminHostUrl()
        // TextUtils.isEmpty treats null and "" alike, so an empty admin value falls through to the
        // next source.
        if(!TextUtils.isEmpty(hostUrl)){
            Logger.d(TAG, "==================== using AdminContentResolver Host $hostUrl")
            return hostUrl!!
        }

        hostUrl = ExternalConfigManager.get(context).getConfigValue("config_host")
        if (!TextUtils.isEmpty(hostUrl)) {
            Logger.w(TAG, "==================== using ExternalConfig host url $hostUrl")
            return hostUrl!!
        }

        hostUrl = ""
        if (!TextUtils.isEmpty(hostUrl)) {
            Logger.w(
                TAG,
                "==================== using build parameter host url " + hostUrl
            )
            return hostUrl
        }

        hostUrl = Preferences.getInstance(context).hostUrl

        // If Preferences holds no host URL, the !! throws NullPointerException, so saveConfig or
        // the setter must run before this is read.
        return hostUrl!!
    }
    set(hostUrl) {
        // This writes only Preferences; an admin or external override still shadows it on the next
        // get.
        Preferences.getInstance(context).hostUrl = hostUrl
    }

    /**
     * The same lookup order without an admin step: config_campaign, then the saved campaignId, and
     * a missing saved id throws at the !!.
     */
    fun getCampaign(): String {
        var campaign: String?

        campaign = ExternalConfigManager.get(context)
            .getConfigValue("config_campaign")
        if (!TextUtils.isEmpty(campaign)) {
            Logger.w(TAG, "==================== using ExternalConfig campaign $campaign")
            return campaign!!
        }

        campaign = Preferences.getInstance(context).campaignId

        return campaign!!
    }

    /**
     * The external config_partner_id takes precedence over the clientId stored by saveConfig.
     */
    val clientId: String get() {
        var clientId: String? = null

        clientId = ExternalConfigManager.get(context)
            .getConfigValue("config_partner_id")
        if (!TextUtils.isEmpty(clientId)) {
            Logger.w(TAG, "==================== using ExternalConfig clientId $clientId")
            return clientId!!
        }

        clientId = ""
        if (!TextUtils.isEmpty(clientId)) {
            Logger.w(TAG, "==================== using build parameter client id " + clientId)
            return clientId
        }

        clientId = Preferences.getInstance(context).clientId

        return clientId!!
    }

    val profileName: String get() {
        var profileName: String? = null

        profileName = ExternalConfigManager.get(context)
            .getConfigValue("config_profile_name")
        if (!TextUtils.isEmpty(profileName)) {
            Logger.w(TAG, "==================== using profile name $profileName")
            return profileName!!
        }

        profileName = ""
        if (!TextUtils.isEmpty(profileName)) {
            Logger.w(
                TAG,
                "==================== using build parameter profile name " + profileName
            )
            return profileName
        }

        profileName = Preferences.getInstance(context).profileName

        return profileName!!
    }

    /**
     * The admin provider comes first, then config_user_id, then UserIdentificationService.
     * isNullOrEmpty smart-casts, so the first return needs no !!.
     */
    val userId: String get() {

        var userId: String? = adminContentResolverWrapper.getAdminUserID()
        if(!userId.isNullOrEmpty()){
            Logger.d(TAG, "==================== using AdminContentResolver userId $userId")
            return userId
        }

        userId = ExternalConfigManager.get(context)
            .getConfigValue("config_user_id")
        if (!TextUtils.isEmpty(userId)) {
            Logger.w(TAG, "==================== using ExternalConfig userId $userId")
            return userId!!
        }

        userId = UserIdentificationService.get(context).currentUserId

        return userId!!
    }

    /**
     * The external config_session_id takes precedence over SessionManager's id.
     */
    val sessionId: String get() {
        var sessionId: String? = null

        sessionId = ExternalConfigManager.get(context)
            .getConfigValue("config_session_id")
        if (!TextUtils.isEmpty(sessionId)) {
            Logger.w(TAG, "==================== using ExternalConfig sessionId $sessionId")
            return sessionId!!
        }

        sessionId = SessionManager.get(context).sessionId

        return sessionId!!
    }

    /**
     * Never returns null: a missing list becomes a new empty ArrayList, which is not written back.
     */
    val availableFlows: List<IsFlowSupportedObject>
        get() {
            var isFlowSupportedObjectList =
                Preferences.getInstance(context).deviceSupportedPerFlowList

            if (isFlowSupportedObjectList == null) {
                isFlowSupportedObjectList = ArrayList()
            }

            return isFlowSupportedObjectList
        }

    fun initVolumeLevel() {
        // Each call resets the stored volume to 75, overwriting any value the user chose.
        Preferences.getInstance(context).volumeLevel = 75
    }

}
