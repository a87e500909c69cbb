/*
 * Checks the preconditions for opening a flow and returns the first failure, or null when the flow
 * may open. The checks run in order: the SDK is initialized, a flow was given, NextActionService's
 * mobileInitAvailableFlowsActions contains the flow, and then the device-support entries in
 * GlassesOnSDK's availableFlows.
 */
package com.talrabex.corelib.sdk.usecases

import android.content.Context
import com.talrabex.corelib.actions.NextActionService
import com.talrabex.corelib.sdk.GlassesOnSDK
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkOpenFailureReason
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException

 class CheckSDKOpenPrerequisitesUseCase {
    private var TAG = CheckSDKOpenPrerequisitesUseCase::class.java.simpleName

    fun checkData(context: Context, glassesOnSdkFlowName: GlassesOnSdkFlow?): GlassesOnSdkOpenFailureReason? {
        var failureReason: GlassesOnSdkOpenFailureReason? = null

        if (!GlassesOnSDK.get(context).isInitialized) {
            Logger.e(TAG, "open called but not initialized yet")
            failureReason = GlassesOnSdkOpenFailureReason.SDK_NOT_INITIALIZED
        } else if (glassesOnSdkFlowName == null) {
            // A null flow gets the same INVALID_FLOW reason as an unknown flow, but nothing is
            // logged.
            failureReason = GlassesOnSdkOpenFailureReason.INVALID_FLOW
        } else if (!NextActionService.getInstance().mobileInitAvailableFlowsActions.containsKey(glassesOnSdkFlowName)) {
            Logger.e(TAG, "open called with invalid flow [" + glassesOnSdkFlowName.name + "]", GeneralSdkException("invalid flow"))
            failureReason = GlassesOnSdkOpenFailureReason.INVALID_FLOW
        } else {
            val availableFlows = GlassesOnSDK.get(context).availableFlows
            // When availableFlows is null, the support check is skipped and null is returned.
            if (availableFlows != null) {
                val availableFlowsIsFlowSupportedObjectListSize = availableFlows.size
                var i = 0
                while (i < availableFlowsIsFlowSupportedObjectListSize) {
                    // The failure is set only for a matching entry with isSupported false, and the
                    // loop stops there. A supported match or no match leaves the result null.
                    if (glassesOnSdkFlowName == availableFlows[i].flow) {
                        if (!availableFlows[i].isSupported) {
                            Logger.e(TAG, "The flow [" + glassesOnSdkFlowName.name + "] is not supported for this device", GeneralSdkException("the flow is not supported"))
                            failureReason = GlassesOnSdkOpenFailureReason.FLOW_NOT_SUPPORTED_FOR_DEVICE
                            break
                        }
                    }
                    i++
                }
            }
        }
        return failureReason
    }

}
