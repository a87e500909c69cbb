package com.melriro.viewmodels

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.lifecycle.ViewModel
import com.talrabex.commons.utils.IntentUtils
import com.talrabex.corelib.sdk.GlassesOnSDK
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkCloseReason
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkOpenException
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.utils.PermissionsHelper
import com.melriro.listeners.GlassesOnOpenSdkListener
import com.melriro.managers.BuildConfigWrapper
import com.melriro.managers.analytics.BIEventsManager

class SelectionFlowViewModel : ViewModel() {
    private val TAG = "SelectionFlowViewModel"

    /**
     * How many flow cards the start screen offers; each value has its own layout.
     */
    enum class PageFlow {
        ONE_FLOW,
        TWO_FLOW,
        THREE_FLOW
    }

    fun getNumberOfFlows(): PageFlow {
        return when (BuildConfigWrapper.numberOfFlows) {
            1 -> PageFlow.ONE_FLOW
            3 -> PageFlow.THREE_FLOW
            else -> PageFlow.TWO_FLOW
        }
    }

    fun showResultPage(): Boolean = BuildConfigWrapper.showResultPage()

    /**
     * Opens the flow in the SDK; a refused open reaches the listener's onError.
     */
    fun openSDK(activity: Activity, sdkFlow: GlassesOnSdkFlow, listener: GlassesOnOpenSdkListener) {
        try {
            GlassesOnSDK.get(activity).open(activity, sdkFlow, listener)
        } catch (e: GlassesOnSdkOpenException) {
            Logger.e(TAG, "openSDK failed", e)
            listener.onError(e)
        }
    }

    /**
     * The notifications (the unfinished-flow and scan reminders) need a runtime permission from
     * API 33.
     */
    fun requestNotificationsPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
            if (!PermissionsHelper.get().checkAllPermissions(activity, permissions)) {
                PermissionsHelper.get().requestPermission(
                    activity, permissions, PermissionsHelper.RC_PERMISSION_POST_NOTIFICATION
                )
            }
        }
    }

    /**
     * When the process died in the background, the SDK lost its initialization: the app starts
     * again from the launcher.
     */
    fun processDiedInBackground(activity: Activity) {
        if (!GlassesOnSDK.get(activity).isInitialized) {
            Logger.w(TAG, "processDiedInBackground: SDK not initialized, restarting the app")
            IntentUtils.restartApp(activity)
        }
    }

    fun closeSDKAndAppServices(context: Context) {
        GlassesOnSDK.get(context).close(GlassesOnSdkCloseReason.CLOSED_BY_DEVELOPER)
        BIEventsManager.getInstance().onExit()
    }
}
