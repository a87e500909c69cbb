/*
 * Builds the stage request with session, user, tilt session, flow and repeat-scan headers.
 */
package com.talrabex.corelib.server.repositories

import android.content.Context
import com.google.gson.JsonElement
import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig
import com.talrabex.corelib.sdk.id.UserIdentificationService
import com.talrabex.corelib.sdk.preferences.Preferences
import com.talrabex.corelib.server.NetworkService
import com.talrabex.corelib.server.responses.StageResponse
import com.talrabex.corelib.tilt.TiltSessionManager
import retrofit2.Call

class StageRepository(context: Context) : BaseRxRepository<JsonElement>(context) {
    /**
     * Unlike the other requests here, the Retrofit Call is returned unstarted and is not passed
     * through networkRequest, so the caller must execute or enqueue it.
     */
    fun doRequest(): Call<StageResponse> {


        headers.apply {
            put("GlassesOn-Session-Id", GlassesOnSDKConfig.getInstance(context).sessionId)
            put("GlassesOn-User-Id", GlassesOnSDKConfig.getInstance(context).userId)
            // The tilt session id is read at call time, so the request carries whichever tilt
            // session is current then.
            put("GlassesOn-Tilt-Session-Id", TiltSessionManager.get().currentSessionId)
            put("GlassesOn-Flow-Id", UserIdentificationService.get(context).flowId)
            put("GlassesOn-Repeat-Scan", Preferences.getInstance(context).repeatScan.toString())
        }

        return NetworkService.service.stageRequest(headers, "")
    }
}
