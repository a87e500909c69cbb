/*
 * Runs the mobile-init request and reports the result to the initialize listener. On success it
 * starts the asset download at priority 0. It then passes the per-flow device support list stored
 * in Preferences to onSuccess. On error it maps the throwable to a failure reason, checking
 * connectivity at that moment.
 */
package com.talrabex.corelib.sdk.usecases

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.talrabex.corelib.connectivity.NetworkConnectivityWrapper
import com.talrabex.corelib.sdk.api.GlassesOnSdkInitializeListener
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkInitializeFailureReason
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkInitializeException
import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.sdk.preferences.Preferences
import com.talrabex.corelib.server.repositories.MobileInitRepository

class MobileInitUseCase {
    private var TAG = MobileInitUseCase::class.java.simpleName

    @RequiresApi(Build.VERSION_CODES.O)
    fun init(context: Context, initializeListener: GlassesOnSdkInitializeListener) {
        Logger.d(TAG, "initMobile with host [" + GlassesOnSDKConfig.getInstance(context).hostUrl + "]")

        val mobileInitRx = MobileInitRepository(context).doRequest(false)
        // The subscription handle is not kept, so this request cannot be cancelled from here.
        mobileInitRx.subscribe({
            Logger.d(TAG, "SDK loaded successfully")
            onMobileInitSuccessful(context, initializeListener)
        }, {
            Logger.e(TAG, "onMobileInitError finished with error, passing to SDK listener", it)
            onMobileInitError(it, initializeListener)
        })
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun onMobileInitSuccessful(context: Context, initializeListener: GlassesOnSdkInitializeListener) {
        // The returned LiveData is discarded, and onSuccess is called without waiting for the
        // download.
        AssetsDownloadUseCase().downloadAssets(context, 0)
        initializeListener.onSuccess(Preferences.getInstance(context).deviceSupportedPerFlowList)
    }

    private fun onMobileInitError(error: Throwable, initializeListener: GlassesOnSdkInitializeListener) {
        val failReason: GlassesOnSdkInitializeFailureReason
        // If the device is offline when the error arrives, the reason is NO_INTERNET_CONNECTION.
        // Otherwise it is INIT_SERVER_ERROR carrying the error's message. The original throwable
        // is passed along in both cases.
        if (!NetworkConnectivityWrapper.isNetworkAvailable()) {
            failReason = GlassesOnSdkInitializeFailureReason.NO_INTERNET_CONNECTION
        } else {
            failReason = GlassesOnSdkInitializeFailureReason.INIT_SERVER_ERROR
            failReason.message = error.message
        }
        initializeListener.onFailure(GlassesOnSdkInitializeException(failReason,error))
    }
}
