/*
 * Holds the process-wide Coralogix client, the formatter and the installed crash handler. init
 * must run before log does anything remote; until then the client is null and log only writes to
 * Logcat. Each log call builds a new CoralogixFormatter around the shared formatter and sends the
 * entry with a callback that reports the outcome. init also puts an SdkExceptionHandler in front
 * of the previous default uncaught handler, so crashes are reported before the earlier handler
 * runs.
 */
package com.talrabex.corelib.sdk.logs.coralogix

import android.content.Context
import android.util.Log
import com.talrabex.corelib.sdk.analytics.MixpanelSDK
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.sdk.logs.coralogix.client.CoralogixClient
import com.talrabex.corelib.sdk.logs.coralogix.client.ICoralogixClient
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException
import com.talrabex.corelib.sdk.logs.utils.IFormatter
import com.talrabex.corelib.sdk.logs.utils.SdkExceptionJsonFormatter

object CoralogixService {
    /**
     * These three fields stay null until init runs.
     */
    private var coralogixClient: ICoralogixClient? = null
    private var newUncaughtExceptionHandler: Thread.UncaughtExceptionHandler? = null
    private var formatter: IFormatter? = null

    private val TAG = "CoralogixService"

    fun init(appContext: Context) {
        Logger.d(TAG, "init")
        // Calling init again replaces the client and formatter each time, while the crash handler
        // is installed only once.
        coralogixClient = CoralogixClient(appContext)
        formatter = SdkExceptionJsonFormatter(appContext)
        setupUncaughtExceptionReporting(appContext)
    }

    private fun setupUncaughtExceptionReporting(appContext: Context) {
        val existingExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        // If the handler installed earlier is still the default, a repeat init returns here
        // instead of wrapping it a second time.
        if (newUncaughtExceptionHandler == existingExceptionHandler) {
            Logger.w(TAG, "uncaught exception handler already initialized, no need to initialize again, skipping")
            return
        }

        // The previous default is kept so the new handler can hand the crash on after reporting
        // it.
        newUncaughtExceptionHandler = SdkExceptionHandler(existingExceptionHandler!!, appContext)
        Thread.setDefaultUncaughtExceptionHandler(newUncaughtExceptionHandler)
    }

    fun log(priority: Int, tag: String?, throwable: Throwable?, message: String) {
        // This Logcat line is written before the null check, so it appears even when no client
        // exists yet.
        Log.d(TAG, "logging to coralogix: message [${message}]", throwable)

        if (coralogixClient != null) {
            coralogixClient!!.log(
                CoralogixFormatter(formatter).formatLog(priority, tag, throwable, message),
                object : ICoralogixClient.Callback {
                    override fun success() {
                        Log.d(TAG, "logging to coralogix Success")
                    }

                    override fun failure(error: String?) {
                        System.err.println("Coralogix log failed: $error")
                    }
                },
            )
        }
    }

    private class SdkExceptionHandler(
        private val existingExceptionHandler: Thread.UncaughtExceptionHandler,
        private val mContext: Context?
    ) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, throwable: Throwable) {
            // Only Exception is caught; the finally block still runs on any throwable.
            try {
                Logger.e("Crash", "Uncaught Exception", GeneralSdkException("Uncaught Exception", throwable, true))
            } catch (e: Exception) {
                // a failed report must not keep the original handler from running
            } finally {
                // The crash event is tracked only when a context was supplied, and the previous
                // handler is always called last.
                if (mContext != null)
                    MixpanelSDK.trackEvent("app crash", "", MixpanelEventType.PV, MixpanelCategory.CRITICAL)
                existingExceptionHandler.uncaughtException(thread, throwable)
            }
        }
    }
}
