/*
 * Sends one log entry per HTTP POST and reports the outcome through the caller's callback. log
 * reads the target url, wraps the entry in a CoralogixBody with the package name, subsystem name
 * and device model, serializes it with Gson and enqueues it on one OkHttpClient.
 */
package com.talrabex.corelib.sdk.logs.coralogix.client

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.talrabex.corelib.sdk.config.ExternalConfigManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Posts each entry as JSON to the log server. The server address is the external config value
 * config_log_url (launch intent extra or persistent config); without it nothing is sent.
 */
class CoralogixClient(context: Context) : ICoralogixClient {
    private val appContext: Context = context.applicationContext
    private val httpClient = OkHttpClient()
    private val gson = Gson()

    override fun log(entry: CoralogixLogEntry, callback: ICoralogixClient.Callback) {
        // The url is looked up on every call, so a changed config value applies to the next entry.
        val url = ExternalConfigManager.get(appContext).getConfigValue(ExternalConfigManager.CONFIG_KEY_LOG_URL)
        if (url.isNullOrEmpty()) {
            callback.failure("no log server address set")
            return
        }
        // The entry goes as a one-element list, so every POST carries exactly one record.
        val body = CoralogixBody(
            PRIVATE_KEY,
            appContext.packageName,
            SUBSYSTEM_NAME,
            Build.MODEL,
            arrayListOf(entry)
        )
        val request = Request.Builder()
            .url(url)
            .post(gson.toJson(body).toRequestBody("application/json".toMediaType()))
            .build()
        // enqueue returns at once, and OkHttp runs the callback on its own worker thread, not the
        // caller's.
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.failure(e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // use closes the response. Any non-2xx status, for example 503, fails with
                    // "HTTP 503".
                    if (it.isSuccessful) callback.success() else callback.failure("HTTP ${it.code}")
                }
            }
        })
    }

    companion object {
        private const val PRIVATE_KEY = "YOUR_CORALOGIX_PRIVATE_KEY"
        private const val SUBSYSTEM_NAME = "corelib"
    }
}
