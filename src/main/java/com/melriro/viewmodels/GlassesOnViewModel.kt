/*
 * Exposes build flags read from BuildConfigWrapper on each call, and opens the terms, privacy and
 * powered-by links in a browser after sending a host BI event.
 */
package com.melriro.viewmodels

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.talrabex.commons.utils.IntentUtils
import com.melriro.copyglass.R
import com.melriro.managers.BuildConfigWrapper
import com.melriro.managers.analytics.BIEventsManager
import com.melriro.managers.analytics.EventSource

/**
 * Shared by the host screens (BaseActivity): the build flags they read and the legal links.
 */
class GlassesOnViewModel : ViewModel() {

    /**
     * Nothing is cached, so the wrapper's current value is returned on every call.
     */
    fun showRateUsPopup(): Boolean = BuildConfigWrapper.showRateUsPopup()

    fun showResultPage(): Boolean = BuildConfigWrapper.showResultPage()

    fun showRegulationSymbols(): Boolean = BuildConfigWrapper.showRegulationSymbols()

    fun onTermsAndConditionsClicked(activity: Activity) {
        // The event is sent before the browser is asked to open, so the click is counted even if
        // no page opens.
        BIEventsManager.getInstance().sendEvent(activity, "Terms Of Use Click", EventSource.HOST)
        IntentUtils.openBrowserIntent(activity, activity.getString(R.string.terms_and_conditions_url))
    }

    fun onPrivacyPolicyClicked(activity: Activity) {
        BIEventsManager.getInstance().sendEvent(activity, "Privacy Policy Click", EventSource.HOST)
        IntentUtils.openBrowserIntent(activity, activity.getString(R.string.privacy_policy_url))
    }

    fun onPoweredByClicked(activity: Activity) {
        BIEventsManager.getInstance().sendEvent(activity, "Powered By Click", EventSource.HOST)
        IntentUtils.openBrowserIntent(activity, activity.getString(R.string.melriro_url))
    }
}
