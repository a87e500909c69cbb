/*
 * Checks the preconditions for initializing the SDK in a fixed order and returns the first failing
 * reason, or null if all pass. The order is: already loading, rooted device, client id, profile
 * name, network. Only the first failure is reported. For example, a rooted device with no client
 * id yields ROOTED_DEVICE.
 */
package com.talrabex.corelib.sdk.usecases

import android.content.Context
import com.talrabex.corelib.connectivity.NetworkConnectivityWrapper
import com.talrabex.corelib.sdk.GlassesOnSDK
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkInitializeFailureReason
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.utils.RootUtil

class CheckSDKInitPrerequisitesUseCase {
    private var TAG = CheckSDKInitPrerequisitesUseCase::class.java.simpleName

    fun checkData(context: Context, clientId: String?, profileName: String?): GlassesOnSdkInitializeFailureReason? {
        var failureReason: GlassesOnSdkInitializeFailureReason? = null
        if (GlassesOnSDK.get(context).isCurrentlyLoading()) {
            // The CURRENTLY_LOADING case is returned without logging.
            failureReason = GlassesOnSdkInitializeFailureReason.CURRENTLY_LOADING
        } else if (RootUtil.isDeviceRooted(context)) {
            Logger.e(TAG, "phone is rooted")
            failureReason = GlassesOnSdkInitializeFailureReason.ROOTED_DEVICE
        } else if (clientId == null) {
            Logger.e(TAG, "initialize called with empty client id, invoking error listener")
            failureReason = GlassesOnSdkInitializeFailureReason.MISSING_CLIENT_ID
        } else if (profileName == null) {
            Logger.e(TAG, "initialize called with empty profile name, invoking error listener")
            failureReason = GlassesOnSdkInitializeFailureReason.MISSING_PROFILE_NAME
        } else if (!NetworkConnectivityWrapper.isNetworkAvailable()) {
            Logger.w(TAG, "initialize called with no internet connection, invoking error listener")
            failureReason = GlassesOnSdkInitializeFailureReason.NO_INTERNET_CONNECTION
        }
        return failureReason
    }

}
