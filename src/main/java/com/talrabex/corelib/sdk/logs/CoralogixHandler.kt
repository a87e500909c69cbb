/*
 * Sends SDK errors that carry a throwable to the Coralogix service and ignores everything else.
 * Only the debug, warn and error overloads that take a throwable forward anything. They pass their
 * Log priority to reportToCoralogix. That method keeps only SdkException throwables before joining
 * tag and message and calling CoralogixService.log.
 */
package com.talrabex.corelib.sdk.logs

import android.util.Log
import com.talrabex.corelib.sdk.logs.coralogix.CoralogixService
import com.talrabex.corelib.sdk.logs.exceptions.SdkException

class CoralogixHandler : ILogHandler {
    /**
     * Every priority is accepted, so filtering happens later in reportToCoralogix by throwable
     * type rather than by level.
     */
    override fun canLog(priority: Int): Boolean {
        return true
    }

    /**
     * None of the message-only overloads send anything.
     */
    override fun d(TAG: String, message: String) {
        //still not implemented
    }
    override fun e(TAG: String, message: String) {
        //still not implemented
    }

    override fun i(TAG: String, message: String) {
        //still not implemented
    }

    override fun v(tag: String, message: String) {
        //still not implemented
    }

    override fun w(TAG: String, message: String) {
        //still not implemented
    }

    override fun d(tag: String, message: String, throwable: Throwable?) {
        reportToCoralogix(Log.DEBUG, tag, message, throwable)
    }


    override fun w(tag: String, message: String, throwable: Throwable?) {
        reportToCoralogix(Log.WARN, tag, message, throwable)
    }

    override fun e(tag: String, message: String, throwable: Throwable?) {
        reportToCoralogix(Log.ERROR, tag, message, throwable)
    }

    private fun reportToCoralogix(priority: Int, tag: String, message: String, throwable: Throwable?) {
        // A null throwable also fails the `is` check, so calls without a throwable are dropped
        // here too.
        if (throwable !is SdkException) {
            return
        }

        // The joined text becomes the message, while the raw tag is still passed separately to the
        // service.
        val msg = LogUtils.concatenateTagAndMessage(tag, message)

        CoralogixService.log(priority, tag, throwable, msg)
    }

}
