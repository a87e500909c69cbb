/*
 * Handles alert actions: each button runs the saved page actions under its action key only when
 * both the button and key are present. Alert sounds go through the base playSound. When the
 * process has died, the SDK is terminated before the app restarts.
 */
package com.talrabex.corelib.ui.viewmodels

import android.app.Activity
import android.content.Context

import com.talrabex.commons.utils.IntentUtils
import com.talrabex.corelib.pages.entities.Alert
import com.talrabex.corelib.sdk.GlassesOnSDK

class AlertViewModel() : BaseViewModel() {

    fun onPositiveBtnClicked(activity: Activity, alert: Alert) {
        alert.button?.actionKey?.let { executeAction(activity, it) }
    }

    fun onNegativeBtnClicked(activity: Activity, alert: Alert) {
        alert.secondaryButton?.actionKey?.let { executeAction(activity, it) }

    }

    fun playAlertSound(context: Context, alert: Alert) {
        playSound(context, alert.soundList)
    }

    fun actionBtnClickedWhenProcessDied(activity:Activity){
        GlassesOnSDK.get(activity).terminate()
        IntentUtils.restartApp(activity)
    }
}
