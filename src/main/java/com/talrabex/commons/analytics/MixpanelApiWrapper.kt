package com.talrabex.commons.analytics

import android.content.Context
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONObject

/**
 * Base of the SDK and host Mixpanel trackers. The token is looked up by environment name, then by
 * host site name; an optional second account gets the same events. Without a token for the
 * environment and site, events are not sent.
 */
abstract class MixpanelApiWrapper {
    protected var environment: String? = null
    private var mixpanel: MixpanelAPI? = null
    private var extraMixpanel: MixpanelAPI? = null

    fun init(
        context: Context,
        userId: String,
        environment: String?,
        hostSite: String?,
        account: Map<String, Map<String, String>>,
        extraAccount: Map<String, Map<String, String>>? = null
    ) {
        this.environment = environment
        mixpanel = createInstance(context, userId, account[environment]?.get(hostSite))
        extraMixpanel = createInstance(context, userId, extraAccount?.get(environment)?.get(hostSite))
    }

    private fun createInstance(context: Context, userId: String, token: String?): MixpanelAPI? {
        if (token.isNullOrEmpty()) {
            return null
        }
        // Only the events tracked here are sent, no automatic ones.
        val instance = MixpanelAPI.getInstance(context.applicationContext, token, false)
        instance.identify(userId)
        return instance
    }

    protected fun track(eventName: String, properties: JSONObject) {
        mixpanel?.track(eventName, properties)
        extraMixpanel?.track(eventName, properties)
    }

    /**
     * Sends the queued events now.
     */
    fun flash() {
        mixpanel?.flush()
        extraMixpanel?.flush()
    }
}
