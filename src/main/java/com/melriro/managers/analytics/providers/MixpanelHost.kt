/*
 * Sends analytics events to Mixpanel through MixpanelApiWrapper. init must run first. It stores
 * the user id, locale and app name, then passes the superclass the current environment name, the
 * host site and two key maps. trackEvent builds a JSON property object from those stored values
 * plus session, flow, campaign, version and caller extras, then passes a normalized event name to
 * track. Before init, userID and app are null, so org.json leaves userId out of the properties and
 * app is skipped.
 */
package com.melriro.managers.analytics.providers

import android.content.Context

import com.talrabex.commons.analytics.MixpanelApiWrapper
import com.talrabex.commons.environment.GlassesOnEnvironment
import com.talrabex.commons.environment.GlassesOnHostSite
import com.talrabex.commons.utils.TextUtils
import com.talrabex.corelib.actions.managers.ChangeCampaignService
import com.talrabex.corelib.sdk.logs.Logger
import com.melriro.copyglass.R
import com.melriro.managers.BuildConfigWrapper
import com.melriro.managers.LocaleHelper
import com.melriro.managers.analytics.EventSource

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

object MixpanelHost : MixpanelApiWrapper() {
    private val TAG = MixpanelHost::class.simpleName

    private var app: String? = null

    private var userID: String? = null

    // Mixpanel keys by environment name, then by host site name
    private val account: Map<String, Map<String, String>> = mapOf(
        GlassesOnEnvironment.BETA.name to mapOf(BuildConfigWrapper.hostSite.name to BuildConfigWrapper.mixpanelDevelopmentKey),
        GlassesOnEnvironment.PRODUCTION.name to mapOf(BuildConfigWrapper.hostSite.name to BuildConfigWrapper.mixpanelProductionKey)
    )

    /**
     * This map covers the same two environments as account, but it is keyed by the US host site
     * whatever hostSite is set to.
     */
    private val gusaAccount: Map<String, Map<String, String>> = mapOf(
        GlassesOnEnvironment.BETA.name to mapOf(GlassesOnHostSite.US.name to BuildConfigWrapper.mixpanelDevelopmentExtraKey),
        GlassesOnEnvironment.PRODUCTION.name to mapOf(GlassesOnHostSite.US.name to BuildConfigWrapper.mixpanelProductionExtraKey)
    )

    private var locale = ""

    fun init(context: Context, userId: String) {
        Logger.i(TAG, "init")
        userID = userId
        locale = LocaleHelper.getLocale(context)
        // The app name comes from a string resource, so it can vary by build resources and locale.
        app = context.getString(R.string.GLASSESON_CONFIG_APP_NAME)

        // This calls the superclass overload. The environment is read again from preferences, so
        // its value decides which entry of each map applies.
        init(
            context,
            userId,
            BuildConfigWrapper.getEnvironment(context).name,
            BuildConfigWrapper.hostSite.name,
            account,
            gusaAccount
        )
    }

    /**
     * JSONObject.put declares JSONException; it is thrown, for example, when an extraData value is
     * a NaN or infinite Double.
     */
    @Throws(JSONException::class)
    fun trackEvent(
        event: String,
        eventSource: EventSource,
        sessionId: String?,
        currentFlow: String?,
        extraData: Map<String, Any?>? = null
    ) {
        Logger.d(TAG, "trackEvent:")
        val eventData = JSONObject()
        eventData.put("userId", userID)
        // An empty or null session or flow is left out instead of being sent as an empty string.
        if (!sessionId.isNullOrEmpty()) {
            eventData.put("sessionId", sessionId)
        }
        if (!currentFlow.isNullOrEmpty()) {
            eventData.put("flow_name", currentFlow)
        }
        eventData.put("appName", "com.melriro.copyglass")
        eventData.put("deviceLanguage", LocaleHelper.getDeviceSystemLocale())
        eventData.put("locale", locale)
        eventData.put("campaign", ChangeCampaignService.getInstance().campaign)
        eventData.put("version", "5.25.1381")
        app?.let {
            eventData.put("app", it)
        }
        eventData.put("eventFrom", eventSource.getSource())
        // Extras are written last, so a caller key such as "locale" overwrites the built-in
        // property with the same name.
        extraData?.forEach {
            eventData.put(it.key, it.value)
        }
        // The event name is lowercased with Locale.ROOT so the same event yields the same name on
        // every device locale, and then special characters are stripped before tracking.
        track(TextUtils.removeSpecialCharacters(event.lowercase(Locale.ROOT)), eventData)
    }
}
