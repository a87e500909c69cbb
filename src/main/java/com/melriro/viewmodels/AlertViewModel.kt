/*
 * Chooses the failure alert's image, texts and name from the SDK's failure reasons, and handles
 * the alert's button. Both methods share isDeviceNotSupported, so the support branch of the button
 * always matches the not-supported alert.
 */
package com.melriro.viewmodels

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkInitializeFailureReason
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkOpenFailureReason
import com.melriro.copyglass.R
import com.melriro.managers.SupportManager
import com.melriro.models.AlertModel

/**
 * The host's alert for a failed SDK initialize or open: an unsupported device offers support, a
 * missing connection or any other error offers to restart the app.
 */
class AlertViewModel : ViewModel() {

    private fun isDeviceNotSupported(
        initFailureReason: GlassesOnSdkInitializeFailureReason?,
        openFailureReason: GlassesOnSdkOpenFailureReason?
    ): Boolean {
        // Either reason alone is enough, and the other may be null. For example, a null init
        // reason with FLOW_NOT_SUPPORTED_FOR_DEVICE gives true.
        return initFailureReason == GlassesOnSdkInitializeFailureReason.UNSUPPORTED_DEVICE ||
                openFailureReason == GlassesOnSdkOpenFailureReason.FLOW_NOT_SUPPORTED_FOR_DEVICE
    }

    fun buildAlertModel(
        context: Context,
        initFailureReason: GlassesOnSdkInitializeFailureReason?,
        openFailureReason: GlassesOnSdkOpenFailureReason?
    ): AlertModel? {
        // This check runs first, so UNSUPPORTED_DEVICE wins over any open reason.
        // NO_INTERNET_CONNECTION is taken only from the init reason, and everything else,
        // including both reasons null, falls to the generic alert. Every branch returns a model.
        return if (isDeviceNotSupported(initFailureReason, openFailureReason)) {
            AlertModel(
                R.drawable.ic_new_phone,
                context.getString(R.string.alert_not_supported_title),
                context.getString(R.string.alert_not_supported_message),
                context.getString(R.string.alert_not_supported_action),
                "Device Not Supported Alert View"
            )
        } else if (initFailureReason == GlassesOnSdkInitializeFailureReason.NO_INTERNET_CONNECTION) {
            // Uses the generic action text because this button also restarts the app.
            AlertModel(
                R.drawable.no_connection,
                context.getString(R.string.alert_no_connection_title),
                context.getString(R.string.alert_no_connection_message),
                context.getString(R.string.alert_generic_error_action),
                "No Connection Alert View"
            )
        } else {
            AlertModel(
                R.drawable.oops,
                context.getString(R.string.alert_generic_error_title),
                context.getString(R.string.alert_generic_error_message),
                context.getString(R.string.alert_generic_error_action),
                "Generic Error Alert View"
            )
        }
    }

    fun onAlertBtnClicked(
        activity: Activity,
        initFailureReason: GlassesOnSdkInitializeFailureReason?,
        openFailureReason: GlassesOnSdkOpenFailureReason?
    ) {
        if (isDeviceNotSupported(initFailureReason, openFailureReason)) {
            SupportManager.openSupport(activity, "device_not_supported_alert")
        } else {
            // restart the app
            activity.finish()
            // finish() only marks this activity to finish, so it can still start the launcher
            // intent. FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing launcher
            // activity in the task. A package without a launch intent makes !! throw.
            val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
            intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
        }
    }
}
