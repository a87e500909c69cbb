/*
 * Sends the mobile-init request with the campaign id, device model, menu item names and campaign
 * tags, then spreads the response across app-wide singletons and preferences. handleResult hands
 * each response section to its own parser in a fixed order and then emits true. Each parser takes
 * a nullable section and does nothing when it is absent, so a missing section keeps whatever was
 * stored before. Most parsers catch their own exceptions and only log them. The
 * ignoreFirstFlowActions field carries the caller's choice from doRequest to the later
 * handleResult call.
 */
package com.talrabex.corelib.server.repositories

import android.content.Context
import android.os.Build
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler
import com.talrabex.commons.ui.colorCustomization.models.ColorCustomizationDefaults
import com.talrabex.commons.ui.colorCustomization.models.ColorCustomizationThemeData
import com.talrabex.corelib.R
import com.talrabex.corelib.actions.NextActionService
import com.talrabex.corelib.actions.managers.ChangeCampaignService
import com.talrabex.corelib.admin.AdminContentResolverWrapper
import com.talrabex.corelib.assets.FileAssetsManager
import com.talrabex.corelib.assets.TextAssetsManager
import com.talrabex.corelib.commands.CommandsDefinitions
import com.talrabex.corelib.jsExpression.GsonManager
import com.talrabex.corelib.sdk.api.entities.IsFlowSupportedObject
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow
import com.talrabex.corelib.sdk.api.enums.GoEyesFlows
import com.talrabex.corelib.sdk.api.preferences.GlassesOnHostPreferences
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException
import com.talrabex.corelib.sdk.preferences.Preferences
import com.talrabex.corelib.server.NetworkService
import com.talrabex.corelib.server.mobileinit.remote_questionnaire.repo.QuestionnaireRepo
import com.talrabex.corelib.server.responses.MobileInitResponse
import com.talrabex.corelib.server.responses.ThemeData
import com.talrabex.corelib.utils.JsonUtils
import io.reactivex.Single
import org.codehaus.jackson.map.ObjectMapper
import org.json.JSONException
import org.json.JSONObject

/**
 * Repository for getting campaign properties.
 */
class MobileInitRepository(context: Context) : BaseRxRepository<Boolean>(context) {
    private val TAG = "javaClass"

    /**
     * Set by doRequest and read only later, when handleResult processes the response; if doRequest
     * is called again before an earlier response is handled, that earlier handling sees the newer
     * value.
     */
    private var ignoreFirstFlowActions = false

    /**
     * Do mobile-init network request.
     * @param ignoreFirstFlowActions - indicates if the first-flow-actions should be ignored
     */
    fun doRequest(ignoreFirstFlowActions: Boolean): Single<Boolean> {
        this.ignoreFirstFlowActions = ignoreFirstFlowActions
        val campaignId = Preferences.getInstance(context).version
        val deviceModel = Build.MODEL
        // The menu item names come from an app resource array, so the request lists whatever that
        // resource holds.
        val menuItems = context.resources.getStringArray(R.array.menu_items_to_load)
        val campaignTags = Preferences.getInstance(context).tags
        val single = NetworkService.service.mobileInitRequest(
            headers, campaignId,
            deviceModel, menuItems, campaignTags
        )
                .flatMap { this.handleResult(it) }

        // handleResult runs only when the request emits a response, inside whatever the base
        // class's networkRequest adds around the chain.
        return networkRequest(single)
    }

    /**
     * An exception thrown here becomes an error of the Single. The parsers with their own try
     * blocks log instead. parseMobileSettings has no try block, so a malformed value there fails
     * the whole request after the earlier sections have already been stored.
     */
    private fun handleResult(result: MobileInitResponse): Single<Boolean> {
        // When this is skipped, the first-flow actions NextActionService already holds stay as
        // they are.
        if(!ignoreFirstFlowActions){
            parseFirstFlowActions(result.firstFlowActions)
        }

        parseMenuActions(result.menuActions)
        parseCampaignProperties(result.campaignProperties)
        parseFlows(result.flows)
        parseAssets(result.assets)
        parseDeviceSupportedFlows(result.deviceSupportedFlows)
        parseNativeFlows(result.nativeFlows)
        parseDictionaryTranslations(result.dictionaryTranslations)
        parseQuestionnaire(result.questionnaire)
        // This runs even when theme is null, so the color handler is initialized on every handled
        // response.
        initThemeData(context, result.theme)
        parseMobileSettings(result.mobileSettings)
        return Single.just(true)
    }

    /**
     * Reads phone_model_settings.front_settings and stores hfov and vfov as floats in Preferences.
     * Each is written only when present, so a missing one keeps its earlier value; for example
     * front_settings {"hfov": 62.5} updates only deviceHFov, to 62.5f. asJsonObject and asFloat
     * throw on a value of the wrong JSON type.
     */
    private fun parseMobileSettings(mobileSettings: JsonObject?) {
        mobileSettings?.let {
            if (mobileSettings.has("phone_model_settings")
                && !mobileSettings.get("phone_model_settings").isJsonNull
            ) {
                val phoneModelSettings = mobileSettings.get("phone_model_settings").asJsonObject
                phoneModelSettings?.let {

                    // Front camera field of view
                    if (phoneModelSettings.has("front_settings")) {
                        val frontSettings = phoneModelSettings.get("front_settings").asJsonObject
                        if (frontSettings != null && frontSettings.has("hfov")) {
                            val hfov = frontSettings.get("hfov").asFloat
                            Preferences.getInstance(context).deviceHFov = hfov
                        }
                        if (frontSettings != null && frontSettings.has("vfov")) {
                            val vfov = frontSettings.get("vfov").asFloat
                            Preferences.getInstance(context).deviceVFov = vfov
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the shared similar-words map of CommandsDefinitions from the go-eyes section. In each
     * child object, word_key_translation becomes the map key and words_list is decoded by Gson
     * into a String array. For example {"go-eyes": {"a": {"word_key_translation": "next",
     * "words_list": ["next", "forward"]}}} maps "next" to both words. A later entry with the same
     * word key replaces an earlier one. An error in one entry stops the loop, and the entries
     * before it stay stored.
     */
    private fun parseDictionaryTranslations(dictionaryTranslations: JsonObject?) {
        try {
            dictionaryTranslations?.let {
                if (dictionaryTranslations.has("go-eyes")) {
                    val keySet = dictionaryTranslations.getAsJsonObject("go-eyes").keySet()
                    keySet?.let {
                        for (key in keySet) {
                            val commandObj =
                                dictionaryTranslations.getAsJsonObject("go-eyes").getAsJsonObject(key)
                            val wordKey = commandObj.get("word_key_translation").asString
                            val similarWordsList: Array<String> =
                                GsonManager.getInstance().gson.fromJson(
                                    commandObj.get("words_list"),
                                    object : TypeToken<Array<String>>() {

                                    }.type
                                )
                            CommandsDefinitions.getCommandsSimilarWords()[wordKey] = similarWordsList
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "MobileInitDictionaryTranslationsHandler handle JSONException: $e")
        }
    }

    /**
     * Only the actions array is read. It replaces NextActionService's first-flow actions as a
     * whole, and a section without actions leaves the previous list in place.
     */
    private fun parseFirstFlowActions(firstFlowActionsObject: JsonObject?) {
        try {
            firstFlowActionsObject?.apply {
                if (firstFlowActionsObject.has("actions")) {
                    val firstFlowActions = firstFlowActionsObject.getAsJsonArray("actions")
                    val actionsArray = JsonUtils.parseToBaseActionArray(firstFlowActions)
                    NextActionService.getInstance().mobileInitFirstFlowActions = actionsArray
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "parseFirstFlowActions: handle JSONException", e)
        }
    }

    /**
     * Each key is looked up as a GoEyesFlows name. When flowFromString gives a flow, the parsed
     * action array is added to NextActionService; when it gives null, the key is logged and
     * skipped. One malformed array ends the loop, and the keys handled before it stay applied.
     */
    private fun parseMenuActions(menuActionsObject: JsonObject?) {
        menuActionsObject?.apply {
            try {
                for (key in menuActionsObject.keySet()) {
                    GoEyesFlows.flowFromString(key)?.let {
                        val flowActionsArray = menuActionsObject.getAsJsonArray(key)
                        val actionsArray = JsonUtils.parseToBaseActionArray(flowActionsArray)
                        NextActionService.getInstance().addMobileInitMenuActions(it, actionsArray)
                    } ?: Logger.e(TAG, "parseMenuActions: received undefined flow $key")

                }
            } catch (e: Exception) {
                Logger.e(TAG, "parseMenuActions: handle JSONException", e)
            }
        }
    }

    /**
     * The Gson object is serialized and reparsed as an org.json JSONObject, so the checks below
     * can compare with JSONObject.NULL and test the runtime types Boolean and String. All keys
     * share one try block, so the first failing getter skips every key after it, including the
     * screen_select_enabled fallback.
     */
    private fun parseCampaignProperties(campaignPropertiesObject: JsonObject?) {
        campaignPropertiesObject?.let {
            try {
                val campaignProperties =
                        JSONObject(GsonManager.getInstance().gson.toJson(campaignPropertiesObject))

                // The campaign switch runs first, before any other property is written.
                if (campaignProperties.has("id")) {
                    ChangeCampaignService.getInstance().changeCampaign(
                        context,
                        campaignProperties.getString("id")
                    )
                }
                // These string keys are stored only when present and not JSON null, so a null
                // value leaves the stored preference unchanged.
                if (campaignProperties.has("dr_portal_partner_code") &&
                        campaignProperties.get("dr_portal_partner_code") != JSONObject.NULL) {
                    Preferences.getInstance(context).setDrPortalPartnerCode(campaignProperties.getString("dr_portal_partner_code"))
                }
                if(campaignProperties.has("results_page_url") &&
                    campaignProperties.get("results_page_url") != JSONObject.NULL
                ) {
                    Preferences.getInstance(context).resultsPageUrl = campaignProperties.getString("results_page_url")
                }
                // These flags are written only when the value is a real JSON boolean; a string
                // such as "true" is ignored here.
                if (campaignProperties.has("shouldSendQrVerifyImages") &&
                    campaignProperties.get("shouldSendQrVerifyImages") is Boolean
                ) {
                    Preferences.getInstance(context).setShouldSendQrVerifyImages(campaignProperties.getBoolean(
                            "shouldSendQrVerifyImages"))
                }
                if (campaignProperties.has("show_camera_low_res_alert_page") &&
                    campaignProperties.get("show_camera_low_res_alert_page") is Boolean) {
                    Preferences.getInstance(context).setShouldShowCameraUnsupportedAlertPage(campaignProperties.getBoolean(
                            "show_camera_low_res_alert_page"))
                }
                if (campaignProperties.has("terms_and_condition_link") &&
                    campaignProperties.get("terms_and_condition_link") is String) {
                    Preferences.getInstance(context).setTermsAndConditionLink(campaignProperties.getString("terms_and_condition_link"))
                }
                if (campaignProperties.has("privacy_link") &&
                    campaignProperties.get("privacy_link") is String) {
                    Preferences.getInstance(context).setPrivacyLink(campaignProperties.getString("privacy_link"))
                }
                if (campaignProperties.has("telehealth_consent_link") &&
                    campaignProperties.get("telehealth_consent_link") is String) {
                    Preferences.getInstance(context).setTelehealthConsentLink(campaignProperties.getString("telehealth_consent_link"))
                }

                // Accepts an Int, a numeric String or a Double, and truncates the Double: 7 stays
                // 7, "7" becomes 7 and 7.9 becomes 7. Any other type leaves volume at 0. Since 0
                // is never written, the stored level then keeps its earlier value. A non-numeric
                // string throws and skips the remaining keys.
                if (campaignProperties.has("mobileSoundVolume")) {
                    var volume = 0
                    when (val vObj = campaignProperties.get("mobileSoundVolume")) {
                        is Int -> volume = vObj
                        is String -> volume = Integer.parseInt(vObj)
                        is Double -> volume = vObj.toInt()
                    }
                    if (volume.toDouble() != 0.0) {
                        Preferences.getInstance(context).volumeLevel = (volume)
                    }
                }


                if (campaignProperties.has("isServerDebugMode") &&
                    campaignProperties.get("isServerDebugMode") is Boolean) {
                    Preferences.getInstance(context).setIsServerDebugMode(campaignProperties.getBoolean("isServerDebugMode"))
                }

                // Unlike the type-checked keys, is_hub is read with a plain getBoolean. That call
                // also accepts the strings "true" and "false", while a null or other value throws
                // and ends the block.
                if (campaignProperties.has("is_hub")) {
                    Preferences.getInstance(context).setIsHub(campaignProperties.getBoolean("is_hub"))
                }
                if (campaignProperties.has("brand_name")){
                    GlassesOnHostPreferences.getInstance(context).setPartnerName(campaignProperties.getString("brand_name"))
                }
                if (campaignProperties.has("should_display_end_of_flow_redirect_button") &&
                    campaignProperties.get("should_display_end_of_flow_redirect_button") != JSONObject.NULL &&
                    campaignProperties.get("should_display_end_of_flow_redirect_button") is Boolean) {
                    Preferences.getInstance(context).setShouldDisplayEndFlowRedirectButton(campaignProperties.getBoolean("should_display_end_of_flow_redirect_button"))
                }
                if (campaignProperties.has("fail_flow_redirect_url") &&
                    campaignProperties.get("fail_flow_redirect_url") != JSONObject.NULL &&
                    campaignProperties.get("fail_flow_redirect_url") is String) {
                    Preferences.getInstance(context).setFailFlowRedirectUrl(campaignProperties.getString("fail_flow_redirect_url"))
                }

                // Unlike the other keys, screen_select_enabled is reset to false whenever the
                // properties omit it.
                if (campaignProperties.has("screen_select_enabled")) {
                    Preferences.getInstance(context).setScreenSelectEnabled(campaignProperties.getBoolean("screen_select_enabled"))
                } else {
                    Preferences.getInstance(context).setScreenSelectEnabled(false)
                }

                if (campaignProperties.has("qrTargetUrl")) {
                    GlassesOnHostPreferences.getInstance(context).setQrTargetUrl(campaignProperties.getString("qrTargetUrl"))
                }
            } catch (e: Exception) {
                Logger.e(TAG, "parseCampaignProperties: handle JSONException", e)
            }
        }
    }


    /**
     * Follows the same pattern as parseMenuActions, but keys are matched against GlassesOnSdkFlow
     * names and stored as available flow actions.
     */
    private fun parseFlows(flowsObject: JsonObject?) {
        flowsObject?.apply {
            try {
                for (key in flowsObject.keySet()) {
                    GlassesOnSdkFlow.flowFromString(key)?.let {
                        val flowActionsArray = flowsObject.getAsJsonArray(key)
                        val actionsArray = JsonUtils.parseToBaseActionArray(flowActionsArray)
                        NextActionService.getInstance().addMobileInitAvailableFlowActions(it, actionsArray)
                    } ?: Logger.e(TAG, "parseFlows: received undefined flow $key")

                }
            } catch (e: Exception) {
                Logger.e(TAG, "parseFlows: handle JSONException", e)
            }
        }
    }

    /**
     * The raw campaign_assets JSON is saved to Preferences before it is parsed, so it stays stored
     * even if parsing or manager setup then fails. The same parsed array feeds the text manager
     * first and then the file manager.
     */
    private fun parseAssets(assetsObject: JsonObject?) {
        try {
            assetsObject?.apply {
                if (assetsObject.has("campaign_assets")) {
                    val assetsArrayJsonStr = assetsObject.get("campaign_assets").toString()

                    //store mobile-init assets json in order to save it for future (dynamic-assets)
                    Preferences.getInstance(context).setMobileInitAssetsJson(assetsArrayJsonStr)
                    val assetsArray = JsonUtils.getAssetsArray(assetsArrayJsonStr)


                    //initialize text-players and file-players from imported assets array
                    TextAssetsManager.get(context).initFromAssetsArray(assetsArray)
                    FileAssetsManager.get(context).initFromAssetsArray(assetsArray)
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "parseAssets: JSONException", GeneralSdkException("parseAssets: JSONException", e))
        }

    }

    /**
     * Reads the flows array as a List through a Jackson ObjectMapper and stores it in Preferences.
     * A section without flows leaves the stored list unchanged.
     */
    private fun parseDeviceSupportedFlows(deviceSupportedFlowsObject: JsonObject?) {
        try {
            deviceSupportedFlowsObject?.apply {
                if (deviceSupportedFlowsObject.has("flows")) {
                    val ob = deviceSupportedFlowsObject.getAsJsonArray("flows")
                    val objectMapper = ObjectMapper()
                    val deviceSupportList = objectMapper.readValue(ob.toString(), List::class.java) as List<IsFlowSupportedObject>

                    Preferences.getInstance(context).deviceSupportedPerFlowList = deviceSupportList

                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "parseIsDeviceSupported: handle JSONException", e)
        }

    }
    /**
     * Each top-level value is reserialized into an org.json JSONObject and handed to
     * NextActionService under its own key. A value that is not a JSON object throws and stops the
     * remaining keys.
     */
    private fun parseNativeFlows(nativeFlowsObject: JsonObject?) {
        nativeFlowsObject?.let {
            try {
                for (key in nativeFlowsObject.keySet()) {
                    val fJson =
                            JSONObject(GsonManager.getInstance().gson.toJson(nativeFlowsObject.get(key)))
                    NextActionService.getInstance().addMobileInitNativeFlows(key, fJson)
                }
            } catch (e: Exception) {
                Logger.e(TAG, "parseNativeFlows: handle JSONException", e)
            }
        }
    }

    /**
     * The whole questionnaire section is reserialized into an org.json JSONObject and given to
     * QuestionnaireRepo as the remote model.
     */
    private fun parseQuestionnaire(questionnaire: JsonObject?) {
        questionnaire?.let {
            try {
                val qJson = JSONObject(GsonManager.getInstance().gson.toJson(questionnaire))
                QuestionnaireRepo.getInstance().setQuestionnaireRemoteModel(qJson)
            } catch (e: Exception) {
                Logger.e(TAG, "parseQuestionnaire: handle JSONException", e)
            }
        }
    }

    /**
     * Colors from AdminContentResolverWrapper take precedence over the server theme. When neither
     * exists, or building from the server theme throws, themeData stays null and
     * ColorCustomizationHandler gets the resource defaults with a null theme.
     */
    private fun initThemeData(context: Context, serverThemeData: ThemeData?) {
        val adminColors = AdminContentResolverWrapper(context).getAdminColors()

        var themeData: ColorCustomizationThemeData? = null
        if (adminColors != null) {
            // Admin colors arrive as ints and are turned into #RRGGBB strings, while server colors
            // are passed on as they come.
            themeData = ColorCustomizationThemeData(
                parseIntColor(adminColors.brandColor), parseIntColor(adminColors.colorLight),
                    parseIntColor(adminColors.colorDark), parseIntColor(adminColors.colorDarkest)
            )
        } else if (serverThemeData != null) {
            try {
                themeData = ColorCustomizationThemeData(
                    serverThemeData.brandColor,
                    serverThemeData.lightColor, serverThemeData.darkColor,
                    serverThemeData.darkestColor
                )
            } catch (e: Exception) {
                Logger.e(TAG, "initBrandColor: handle JSONException", e)
                themeData = null
            }
        }

        val defaults = ColorCustomizationDefaults(
            R.color.GLASSESON_CONFIG_COLOR_PRIMARY, R.color.GO_EYES_SKY,
            R.color.GO_EYES_MID_NIGHT, R.color.GO_EYES_DUSK, R.color.GO_EYES_CLOUD
        )
        ColorCustomizationHandler.init(defaults, themeData)
    }

    /**
     * Masks off the alpha byte and prints the six RGB hex digits in upper case. An ARGB int with
     * alpha FF and RGB 3366CC gives "#3366CC", and -1 gives "#FFFFFF".
     */
    private fun parseIntColor(intColor: Int): String {
        return String.format("#%06X", 0xFFFFFF and intColor)
    }

    /**
     * Asset type strings in MIME form, for text, MPEG audio and MP4 video.
     */
    companion object {
        const val ASSET_TYPE_TEXT = "plain/text"
        const val ASSET_TYPE_SOUND = "audio/mpeg"
        const val ASSET_TYPE_VIDEO = "video/mp4"
    }
}
