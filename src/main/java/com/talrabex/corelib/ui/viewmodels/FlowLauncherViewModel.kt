/*
 * Drives the screen that starts the SDK flow: it reads the requested flow from the launching
 * intent, builds tappable disclaimer and multifocal texts, and decides whether a screen-type
 * selector comes before the SDK starts. setCurrentFlow has to run before onContinueButtonClicked,
 * because the continue branch reads the stored flow. When the selector fragment is shown, the
 * user's choice comes back through onScreenClick. That method records desktop or laptop in
 * Preferences, reports the choice and then starts the SDK. Events sent through reportToMixPanel
 * always carry the SERENITY category.
 */
package com.talrabex.corelib.ui.viewmodels

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.SpannableString
import androidx.annotation.ColorInt
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler
import com.talrabex.commons.utils.TextUtils
import com.talrabex.commons.utils.TextUtils.TextAction
import com.talrabex.commons.utils.ViewUtils
import com.talrabex.corelib.R
import com.talrabex.corelib.assets.TextAssetsManager
import com.talrabex.corelib.sdk.GlassesOnSDKLauncher
import com.talrabex.corelib.sdk.analytics.MixpanelSDK
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow
import com.talrabex.corelib.sdk.preferences.Preferences
import com.talrabex.corelib.ui.fragments.ScreenSelectorFragment
import com.talrabex.corelib.ui.fragments.ScreenType
import com.talrabex.corelib.ui.managers.NativeAlertsManager
import com.talrabex.corelib.ui.models.ProgressModel

class FlowLauncherViewModel : BaseViewModel() {
    /**
     * Null until setCurrentFlow runs, and never null after it because of the fallback there.
     */
    var glassesOnSdkFlow: GlassesOnSdkFlow? = null

    fun setCurrentFlow(intent: Intent) {
        // From API 33 the typed getSerializableExtra overload is used. Older versions use the
        // untyped call with a cast, which throws ClassCastException if the extra holds another
        // type.
        glassesOnSdkFlow = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("DOWNLOAD_FLOW", GlassesOnSdkFlow::class.java)
        } else {
            intent.getSerializableExtra("DOWNLOAD_FLOW") as GlassesOnSdkFlow?
        }
        // A missing "DOWNLOAD_FLOW" extra falls back to LENSES_AND_PUPILS.
        glassesOnSdkFlow = glassesOnSdkFlow ?: GlassesOnSdkFlow.LENSES_AND_PUPILS
    }

    /**
     * Builds the text from the "downloadPage_disclaimer" resource and hands TextUtils.spanText two
     * actions, the terms and privacy strings, each in the given color. Tapping the terms action
     * opens the terms page and tapping the privacy action opens the privacy page.
     */
    fun getDisclaimerText(activity: Activity, @ColorInt color: Int): SpannableString {
        val context: Context = activity
        val actions = mutableListOf<TextAction>()
        val termsAction = TextAction(
            TextAssetsManager.get(context).getStringResource("downloadPage_terms"),
            color,
            true,
        ) { openTermsAndConditionsPage(activity) }
        val privacyAction = TextAction(
            TextAssetsManager.get(context).getStringResource("downloadPage_privacy"),
            color,
            true,
        ) { openPrivacyPolicyPage(activity) }
        actions.add(termsAction)
        actions.add(privacyAction)
        return TextUtils.spanText(
            TextAssetsManager.get(context).getStringResource("downloadPage_disclaimer"),
            actions,
        )
    }

    fun onContinueButtonClicked(activity: FragmentActivity) {
        // The selector appears only when Preferences enables it and the flow is LENSES_AND_PUPILS
        // or LENSES. For example, LENSES_AND_PUPILS_V2, LENSES_MULTI_FOCAL or a null flow skips
        // the selector and starts the SDK directly.
        if (Preferences.getInstance(activity).screenSelectEnabled && (glassesOnSdkFlow == GlassesOnSdkFlow.LENSES_AND_PUPILS || glassesOnSdkFlow == GlassesOnSdkFlow.LENSES)) {
            ViewUtils.displayAndAnimateFragment(
                activity,
                ScreenSelectorFragment(),
                R.id.fragment_container,
                0,
                0,
            )
        } else {
            startSDK(activity)
        }
    }

    override fun onReminderBtnClicked(activity: Activity) {
        // Hub app-store builds show the help screen instead of the base reminder behaviour.
        if (isHubAppStoreVersion(activity)) {
            showHowCanWeHelpScreen(activity)
        } else {
            super.onReminderBtnClicked(activity)
        }
    }

    fun showReminderBtn(context: Context, sdkFlow: GlassesOnSdkFlow): Boolean {
        // Needs both the preference flag and a lenses flow. The lenses check covers four flows,
        // more than the two that get the screen selector.
        return Preferences.getInstance(context).isShowReminderButtonYouWillNeedScreen && isLensesFlow(sdkFlow)
    }

    fun onScreenClick(
        activity: Activity,
        screenType: ScreenType,
    ) {
        // Screen types other than DESKTOP and LAPTOP leave the stored screen type unchanged and
        // send no event, but the SDK still starts.
        when (screenType) {
            ScreenType.DESKTOP -> {
                Preferences.getInstance(activity).screenTypeIsDesktop = true
                reportToMixPanel(
                    "act desktop screen",
                    "",
                    MixpanelEventType.ACT,
                )
            }
            ScreenType.LAPTOP -> {
                Preferences.getInstance(activity).screenTypeIsDesktop = false
                reportToMixPanel(
                    "act laptop screen",
                    "",
                    MixpanelEventType.ACT,
                )
            }
            else -> {
            }
        }
        startSDK(activity)
    }

    private fun startSDK(activity: Activity) {
        GlassesOnSDKLauncher.startSdkFlow(activity)
    }

    private fun isLensesFlow(sdkFlow: GlassesOnSdkFlow): Boolean {
        return sdkFlow == GlassesOnSdkFlow.LENSES || sdkFlow == GlassesOnSdkFlow.LENSES_AND_PUPILS || sdkFlow == GlassesOnSdkFlow.LENSES_AND_PUPILS_V2 || sdkFlow == GlassesOnSdkFlow.LENSES_MULTI_FOCAL
    }

    fun downloadAssets(activity: Activity): MutableLiveData<ProgressModel> {
        return downloadAssets(activity, 1)
    }

    fun reportToMixPanel(
        title: String,
        innerTitle: String = "",
        mixpanelEventType: MixpanelEventType,
    ) {
        MixpanelSDK.trackEvent(
            title,
            innerTitle,
            mixpanelEventType,
            MixpanelCategory.SERENITY,
        )
    }

    /**
     * Builds the multifocal text from its reason resource, with the search word as the only
     * tappable span.
     */
    fun getMultifocalLensesText(activity: Activity): SpannableString {
        val context: Context = activity
        val actions =
            listOf(
                TextAction(
                    TextAssetsManager.get(context).getStringResource("downloadPage_multifocal_glasses_reason_search_word"),
                    ColorCustomizationHandler.getBrandColor(context).takeIf { it != 0 },
                    true,
                ) {
                    // A tap first reports the event, then shows the multifocal alert on the same
                    // activity.
                    reportToMixPanel(
                        "act MF error page",
                        "",
                        MixpanelEventType.ACT,
                    )
                    NativeAlertsManager.get().showMultifocalAlert(activity)
                },
            )
        return TextUtils.spanText(
            TextAssetsManager.get(context).getStringResource("downloadPage_multifocal_glasses_reason"),
            actions,
        )
    }
}
