/*
 * Holds fixed build settings and feature flags in a singleton. Almost every member is a constant
 * or a function returning a constant. The one computed value is the environment, which is read
 * from stored preferences on each call and mapped to a GlassesOnEnvironment. MixpanelHost builds
 * its Mixpanel key maps from hostSite and the key values defined here, and it uses getEnvironment
 * to choose between them.
 */
package com.melriro.managers

import android.content.Context

import com.talrabex.commons.environment.GlassesOnEnvironment
import com.talrabex.commons.environment.GlassesOnHostSite
import com.talrabex.corelib.sdk.preferences.Preferences

import java.util.Locale

object BuildConfigWrapper {
    val hostSite: GlassesOnHostSite = GlassesOnHostSite.US

    val appBaseFont: String = "roboto"

    val clientID: String = "YOUR_CLIENT_ID"

    val numberOfFlows: Int = 2

    fun unfinishedFlowNotificationEnabled(): Boolean {
        return true
    }

    fun getEnvironment(context: Context): GlassesOnEnvironment {
        // The !! throws if the preferences hold no environment. Uppercasing with Locale.ROOT keeps
        // the match independent of the device locale; for example, a Turkish locale would
        // otherwise turn "i" into a dotted capital.
        val envString = Preferences.getInstance(context).environment!!
            .uppercase(Locale.ROOT)
        return getEnvironment(envString)
    }

    val appLocale: String = "en"

    val profileName: String = "go_lenses"

    val profileAndLanguagePerCountryFromFBRemoteConfig: Boolean = false

    val appsFlyerKey: String = ""

    fun showRateUsPopup(): Boolean {
        return true
    }

    fun showRateUsPopupThumbs() = false

    fun showRegulationSymbols() = true

    fun useGoogleAnalytics(): Boolean {
        return false
    }

    fun useFBCrashlytics() = true

    fun useAppsFlyerEvents(): Boolean {
        return false
    }

    fun useMixpanelEvents() = true

    fun useEmailSupport() = false

    fun useIntercomSupport() = true

    fun showResultBanner() = false

    val bannerPerCountryFromRemote = false

    fun showBottomImageResult() = false

    fun showReminderButton() = true

    fun showResultPage() = true

    fun showReminderBtnYouWillNeedScreen() = true

    fun openSupportAfterClickingReminderBtn() = false

    fun showResultPageContactSupport() = false

    private fun getEnvironment(environmentStr: String): GlassesOnEnvironment {
        // Any unrecognised string, such as "DEV", falls back to PRODUCTION instead of failing.
        return when (environmentStr) {
            "PRODUCTION" -> GlassesOnEnvironment.PRODUCTION
            "MADEYE" -> GlassesOnEnvironment.MADEYE
            "SHAZAM" -> GlassesOnEnvironment.SHAZAM
            "SANDBOX" -> GlassesOnEnvironment.SANDBOX
            "STAGING" -> GlassesOnEnvironment.STAGING
            "BETA" -> GlassesOnEnvironment.BETA
            "THOR" -> GlassesOnEnvironment.THOR
            "CLINICAL" -> GlassesOnEnvironment.CLINICAL
            else -> GlassesOnEnvironment.PRODUCTION
        }
    }

    /**
     * MixpanelHost uses the production key under the PRODUCTION environment and the development
     * key under BETA.
     */
    val mixpanelProductionKey = "YOUR_MIXPANEL_PRODUCTION_KEY"

    val mixpanelDevelopmentKey = "YOUR_MIXPANEL_DEVELOPMENT_KEY"

    /**
     * These extra keys fill MixpanelHost's second account map, and they are always registered
     * under the US host site.
     */
    val mixpanelProductionExtraKey = ""

    val mixpanelDevelopmentExtraKey = ""

    val resultBannerLink = ""
}
