/*
 * Switches the SDK to a new server host: it stores the host in the shared config, rebuilds the
 * network service for it, then reruns mobile init and passes its result to the caller's listener.
 * The host is switched before MobileInitUseCase runs, so any request it sends through
 * NetworkService.service uses the rebuilt client.
 */
package com.talrabex.corelib.sdk.usecases

import android.content.Context

import com.talrabex.corelib.sdk.api.GlassesOnSdkInitializeListener
import com.talrabex.corelib.sdk.api.entities.IsFlowSupportedObject
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkInitializeException
import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.sdk.logs.exceptions.InitSdkException
import com.talrabex.corelib.server.NetworkService

class ReloadSDKDomainHasChangedUseCase {

    private val TAG = ReloadSDKDomainHasChangedUseCase::class.simpleName

    fun reload(
        context: Context,
        hostUrl: String,
        initializeListener: GlassesOnSdkInitializeListener
    ) {
        GlassesOnSDKConfig.getInstance(context).hostUrl = hostUrl
        // Replaces NetworkService.service, so later calls through it resolve relative paths
        // against this host, while references taken earlier keep the old instance.
        NetworkService.initFramework(GlassesOnSDKConfig(context).hostUrl)

        Logger.i(TAG, "Loading sdk version [5.25.0] with host [$hostUrl]")

        MobileInitUseCase()
            .init(context, object : GlassesOnSdkInitializeListener {
                override fun onSuccess(isFlowSupportedObjectList: List<IsFlowSupportedObject>) {
                    initializeListener.onSuccess(isFlowSupportedObjectList)
                }

                // A failure is logged wrapped in InitSdkException before the unwrapped exception
                // reaches the caller, and a success passes the list through unchanged.
                override fun onFailure(exception: GlassesOnSdkInitializeException) {
                    Logger.e(TAG, "Failed to reload Glasseson Sdk", InitSdkException(exception))
                    initializeListener.onFailure(exception)
                }
            })
    }
}
