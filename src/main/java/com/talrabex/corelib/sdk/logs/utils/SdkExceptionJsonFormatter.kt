/*
 * Builds one flat JSON object per log record. It holds message, tag and priority, then the current
 * user id, session id, stored flow, package name, device model and version name, then exception
 * keys only when a throwable is given.
 */
package com.talrabex.corelib.sdk.logs.utils

import android.content.Context
import android.os.Build
import android.util.Log
import com.google.gson.JsonObject
import com.talrabex.corelib.BuildConfig
import com.talrabex.corelib.sdk.id.SessionManager
import com.talrabex.corelib.sdk.id.UserIdentificationService
import com.talrabex.corelib.sdk.logs.exceptions.SdkException
import com.talrabex.corelib.sdk.preferences.Preferences

/**
 * Formats a record as a JSON object: the message and tag, who and where (user, session, flow,
 * app, device, sdk version), and the exception with its domain, alert flag, extra fields and stack
 * trace.
 */
class SdkExceptionJsonFormatter(private val context: Context) : IFormatter {
    override fun format(priority: Int, tag: String?, message: String, t: Throwable?): String {
        val json = JsonObject()
        json.addProperty("message", message)
        json.addProperty("tag", tag)
        json.addProperty("priority", priority)
        json.addProperty("userId", UserIdentificationService.get(context).currentUserId)
        json.addProperty("sessionId", SessionManager.get(context).sessionId)
        json.addProperty("flow", Preferences.getInstance(context).flow)
        json.addProperty("app", context.packageName)
        json.addProperty("phoneModel", Build.MODEL)
        json.addProperty("version", BuildConfig.VERSION_NAME)
        // Without a throwable, the exception, exceptionMessage and stackTrace keys are left out
        // entirely.
        t?.let {
            json.addProperty("exception", it.javaClass.simpleName)
            json.addProperty("exceptionMessage", it.message)
            json.addProperty("stackTrace", Log.getStackTraceString(it))
        }
        // Only SdkException subclasses add domain, shouldAlert and their extra fields.
        if (t is SdkException) {
            json.addProperty("domain", t.domain?.name)
            json.addProperty("shouldAlert", t.shouldAlert())
            // Each extra field becomes a top-level key with its value as text, so requestDuration
            // 1500 becomes "1500". A null value is written as JSON null, and a name equal to an
            // earlier key replaces that key's value.
            t.extraFields?.forEach { field -> json.addProperty(field.name, field.value?.toString()) }
        }
        return json.toString()
    }
}
