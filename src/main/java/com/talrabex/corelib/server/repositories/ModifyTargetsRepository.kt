/*
 * Sends left and right target scale ratios as multipart parts to a URL the caller gives, tagging
 * the request with flow, session and user IDs. Once the request succeeds, it reports true.
 */
package com.talrabex.corelib.server.repositories

import android.content.Context
import com.google.gson.JsonElement
import com.talrabex.commons.utils.RequestBodyUtils
import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig
import com.talrabex.corelib.sdk.id.UserIdentificationService
import com.talrabex.corelib.server.NetworkService
import io.reactivex.Single
import okhttp3.RequestBody

/**
 * Repository for modify targets network request
 */
//Extend BaseRxRepository for generic request
class ModifyTargetsRepository(context: Context): BaseRxRepository<JsonElement>(context){
    private val TAG = "javaClass"

    fun doRequest(
        url: String, leftTargetScale: Float,
        rightTargetScale: Float
    ): Single<Boolean> {
        // The three identity headers are written into the inherited headers map before the request
        // is built, so they go out with this call.
        val flowId = UserIdentificationService.get(context).flowId
        //add to headers flow-id
        headers["GlassesOn-Flow-Id"] = flowId
        headers["GlassesOn-Session-Id"] = GlassesOnSDKConfig.getInstance(context).sessionId
        headers["GlassesOn-User-Id"] = GlassesOnSDKConfig.getInstance(context).userId

        val multipartParams = HashMap<String,RequestBody>()
        // Each ratio is sent as the Float's text form, for example 1.25f as "1.25".
        multipartParams["left_ratio"] = RequestBodyUtils.createPartFromString(leftTargetScale.toString())
        multipartParams["right_ratio"] = RequestBodyUtils.createPartFromString(rightTargetScale.toString())



        // The JSON body of the response is discarded, and any successful emission becomes true.
        val single = networkRequest(NetworkService.service.modifyTargetsRequest(url,headers,multipartParams))
            .flatMap {
                Single.just(true)
            }

        return single

    }
}
