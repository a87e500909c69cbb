/*
 * Asks the server for the status of the current tilt session. doRequest adds tilt session,
 * timeout, session, user and repeat-scan headers to the inherited map. It passes the app version,
 * device model and Android API level as separate arguments and runs the call through
 * networkRequest.
 */
package com.talrabex.corelib.server.repositories

import android.content.Context
import android.os.Build

import com.google.gson.JsonElement
import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig
import com.talrabex.corelib.sdk.preferences.Preferences
import com.talrabex.corelib.server.NetworkService
import com.talrabex.corelib.tilt.TiltSessionManager

import io.reactivex.Single

class CheckTiltStatusRepository(context: Context) :
    BaseRxRepository<JsonElement>(context) {
    fun doRequest(tiltUrl: String): Single<JsonElement> {
        val tiltSessionId: String =
            TiltSessionManager.get().getCurrentSessionId()
        headers["GlassesOn-Tilt-Session-Id"] = tiltSessionId
        headers["GlassesOn-Timeout"] = "120"
        headers["GlassesOn-Tilt-Pass-OOR"] = "true"
        headers["GlassesOn-Session-Id"] = GlassesOnSDKConfig.getInstance(context).sessionId
        headers["GlassesOn-User-Id"] = GlassesOnSDKConfig.getInstance(context).userId
        headers["GlassesOn-Repeat-Scan"] = Preferences.getInstance(context).repeatScan.toString()

        val version: String = Preferences.getInstance(context).version
        val mobileType: String = Build.MODEL
        // SDK_INT is the device's Android API level, sent as text, for example "29".
        val sdkVersion: String = Build.VERSION.SDK_INT.toString()
        return networkRequest(
            NetworkService.service
                .checkTiltStatusRequest(
                    tiltUrl,
                    headers,
                    version,
                    mobileType,
                    sdkVersion
                )
        ).flatMap {
            // Each reply is re-wrapped unchanged in Single.just, so the result is the same
            // JsonElement the call produced.
            Single.just(it)
        }
    }
}
