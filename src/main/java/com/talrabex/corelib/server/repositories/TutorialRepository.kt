/*
 * Reports a finished tutorial to the server and returns its reply as a CopyGlassTutorialResponse.
 * The headers carry only the session and user ids, and the parts carry the app version, phone
 * model and tutorial id.
 */
package com.talrabex.corelib.server.repositories

import android.content.Context
import android.os.Build
import com.talrabex.commons.utils.RequestBodyUtils
import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig
import com.talrabex.corelib.sdk.preferences.Preferences
import com.talrabex.corelib.server.NetworkService
import com.talrabex.corelib.server.responses.CopyGlassTutorialResponse
import io.reactivex.Single
import okhttp3.RequestBody
import java.util.HashMap

class TutorialRepository(context: Context) : BaseRxRepository<CopyGlassTutorialResponse>(context) {


    fun doRequest(tutorialId: String): Single<CopyGlassTutorialResponse> {

        headers.apply {
            put("GlassesOn-Session-Id", GlassesOnSDKConfig.getInstance(context).sessionId)
            put("GlassesOn-User-Id", GlassesOnSDKConfig.getInstance(context).userId)
        }

        val partMap = HashMap <String, RequestBody>()
        partMap["version"] = RequestBodyUtils.createPartFromString(Preferences.getInstance(context).version)
        partMap["phone_model"] = RequestBodyUtils.createPartFromString(Build.MODEL)
        partMap["tutorial"] = RequestBodyUtils.createPartFromString(tutorialId)

        // No parsing step follows, so the reply type is the one produced by the service call and
        // networkRequest.
        return super.networkRequest(
                NetworkService.service.tutorialIsDoneRequest(headers, partMap))
    }
}
