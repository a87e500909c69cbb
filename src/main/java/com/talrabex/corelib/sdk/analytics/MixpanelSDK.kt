/*
 * Sends analytics events to Mixpanel through MixpanelApiWrapper and adds a shared set of
 * properties to each one. init must run first: it fills in the user, app name, session and flow,
 * then hands the saved environment, the host site and the token map to the base wrapper. Session,
 * flow, step and extra data live in object-wide mutable fields. The setters change them and each
 * later trackEvent reads them.
 */
package com.talrabex.corelib.sdk.analytics

import android.content.Context
import com.talrabex.commons.analytics.MixpanelApiWrapper
import com.talrabex.commons.environment.GlassesOnEnvironment
import com.talrabex.commons.environment.GlassesOnHostSite
import com.talrabex.commons.utils.TextUtils
import com.talrabex.corelib.actions.managers.ChangeCampaignService
import com.talrabex.corelib.sdk.GlassesOnSDK
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory
import com.talrabex.corelib.sdk.analytics.models.MixpanelEvent
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType
import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.sdk.preferences.Preferences
import com.talrabex.corelib.utils.HostAppUtils
import org.json.JSONObject
import java.util.Locale

object MixpanelSDK : MixpanelApiWrapper() {
    private val TAG = MixpanelSDK::class.java.simpleName
    /**
     * Keyed first by environment name, then by host site name; the whole map goes to the base
     * init.
     */
    private val account = mapOf(
        GlassesOnEnvironment.BETA.name to mapOf(
            GlassesOnHostSite.US.name to "YOUR_MIXPANEL_BETA_US_TOKEN",
            GlassesOnHostSite.EU.name to "YOUR_MIXPANEL_EU_TOKEN"
        ),
        GlassesOnEnvironment.PRODUCTION.name to mapOf(
            GlassesOnHostSite.US.name to "YOUR_MIXPANEL_PRODUCTION_US_TOKEN",
            GlassesOnHostSite.EU.name to "YOUR_MIXPANEL_EU_TOKEN"
        )
    )
    private var userID: String? = null
    private var appName: String? = null
    private var sessionId: String? = null
    private var currentFlow: String? = null
    private var currentStep: String? = null
    /**
     * Caller-supplied string properties that are added to every tracked event until they are
     * replaced or set to null.
     */
    private var extraData: HashMap<String, String>? = null


    fun getSessionId(): String? {
        return sessionId
    }

    fun setSessionId(sessionId: String?) {
        MixpanelSDK.sessionId = sessionId
    }

    fun getCurrentFlow(): String? {
        return currentFlow
    }

    fun setCurrentFlow(currentFlow: String?) {
        MixpanelSDK.currentFlow = currentFlow
    }

    fun getCurrentStep(): String? {
        return currentStep
    }

    fun setCurrentStep(currentStep: String?) {
        MixpanelSDK.currentStep = currentStep
    }

    fun getExtraData(): HashMap<String, String>? {
        return extraData
    }

    fun setExtraData(extraData: HashMap<String, String>?) {
        MixpanelSDK.extraData = extraData
    }


    fun init(context: Context, userId: String) {
        Logger.i(TAG, "init")
        userID = userId
        appName = HostAppUtils.get().getAppName(context)
        // The session id is copied once here, so a later change in GlassesOnSDKConfig is only seen
        // after setSessionId or another init.
        sessionId = GlassesOnSDKConfig.getInstance(context).sessionId
        // Stays null when no flow has been selected, because of the safe call.
        currentFlow = GlassesOnSDK.get(context).sdkFlow?.flow

        val environment = Preferences.getInstance(context).environment
        val hostSite = Preferences.getInstance(context).hostSite
        init(context, userId, environment, hostSite, account)

    }

    fun trackEvent(event: MixpanelEvent) {
        trackEvent(event.title, event.innerTitle, event.eventType, event.category)
    }

    fun trackEvent(title: String?, innerTitle: String?, event: MixpanelEventType, category: MixpanelCategory) {
        // A null title throws NullPointerException here; a null innerTitle just leaves "title" out
        // of the properties.
        trackEvent(title!!, innerTitle, event.name, category.name)
    }

    private fun trackEvent(
        title: String,
        innerTitle: String?,
        event: String,
        category: String
    ) {

        Logger.d(TAG, "trackEvent:")
        val properties = JSONObject()

        properties.put("component", "mobile")

        // JSONObject.put with a null value removes the key, so fields that are still null (for
        // example before init) are simply absent from the event.
        properties.put("app", appName)
        properties.put("sessionId", sessionId)
        properties.put("userId", userID)
        properties.put("environment", environment)
        properties.put("version", "5.25.0")
        properties.put("campaign", ChangeCampaignService.getInstance().campaign)

        properties.put("event", event)
        // Lowercasing uses Locale.ROOT so the result does not depend on the device language; the
        // event name passed to track gets the same cleanup.
        innerTitle?.let { properties.put("title", TextUtils.removeSpecialCharacters(it.lowercase(Locale.ROOT)))}
        properties.put("category", category)
        properties.put("step", currentStep)
        properties.put("flow", currentFlow)

        // Applied after the fixed properties, so an extra entry such as "step" overwrites the
        // built-in value.
        extraData?.let {
            for ((key, value) in it) {
                properties.put(key, value)
            }
        }


        track(TextUtils.removeSpecialCharacters(title.lowercase(Locale.ROOT)), properties)
    }


}
