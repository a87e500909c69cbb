/*
 * Starts the SDK from a host activity. launchSdk initialises SdkActivitiesHolder with the
 * application and then has the flavor-specific actions manager open the SDK screen for the chosen
 * flow. startSdkFlow later picks an action list from NextActionService and runs it on the
 * activity.
 */
package com.talrabex.corelib.sdk

import android.app.Activity
import com.talrabex.corelib.actions.BaseAction
import com.talrabex.corelib.actions.NextActionService
import com.talrabex.corelib.perflavor.PerFlavorManager
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow
import com.talrabex.corelib.sdk.logs.Logger

object GlassesOnSDKLauncher {
    private var TAG: String
    fun launchSdk(activity: Activity, sdkFlow: GlassesOnSdkFlow) {
        Logger.d(TAG, "launchSdk")
        SdkActivitiesHolder.getInstance().init(activity.application)
        PerFlavorManager.get().perFlavorActionsManager.openSdkScreen(activity, sdkFlow)
    }

    fun startSdkFlow(activity: Activity) {
        Logger.d(TAG, "startSdkFlow")
        val context = activity.applicationContext
        // Use the actions of the selected flow when available, otherwise the first init flow
        var currentAction: Array<BaseAction?>? = null
        // If sdkFlow is set but the map has no entry for it, currentAction stays null. There is no
        // fallback to the first init flow in that case, and the error branch below logs instead.
        if (GlassesOnSDK.get(context).sdkFlow != null && NextActionService.getInstance().mobileInitAvailableFlowsActions != null) {
            currentAction = NextActionService.getInstance().mobileInitAvailableFlowsActions[GlassesOnSDK.get(context).sdkFlow]
        } else {
            currentAction = NextActionService.getInstance().mobileInitFirstFlowActions
        }

        if (currentAction!= null) {
            Logger.d(TAG, "startGlassesOnSdkFlow executeActions")
            NextActionService.getInstance().executeActions(activity, *currentAction)
        }else{
            Logger.e(TAG, "failed to start sdk flow, empty actions")
        }
    }

    init {
        TAG = GlassesOnSDKLauncher::class.java.simpleName
    }
}
