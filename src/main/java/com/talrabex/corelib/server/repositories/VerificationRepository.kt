/*
 * Sends a verification request and returns the server reply as a Single<JsonElement>. doRequest
 * first writes into the headers and partMap inherited from the base class. The headers carry save,
 * flow, test, session and user ids, a timeout and the repeat-scan flag. The parts carry the last
 * instruction action state, target validity and, when available, device brand, camera list and
 * screen metrics as JSON. It then builds the call through
 * NetworkService.service.verificationRequest and wraps it with the inherited networkRequest. The
 * image parts it attaches also come from the base class.
 */
package com.talrabex.corelib.server.repositories

import android.content.Context

import com.google.gson.JsonElement
import com.talrabex.commons.utils.DeviceUtils
import com.talrabex.commons.utils.RequestBodyUtils
import com.talrabex.corelib.actions.managers.TargetsValidService
import com.talrabex.corelib.camera.GlassesOnCameraManager
import com.talrabex.corelib.camera.frames.data.CameraExtendedData
import com.talrabex.corelib.camera.frames.data.RequestData
import com.talrabex.corelib.displayMetrics.GlassesOnDisplayMetricsManager
import com.talrabex.corelib.jsExpression.GsonManager
import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig
import com.talrabex.corelib.sdk.id.UserIdentificationService
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.sdk.preferences.Preferences
import com.talrabex.corelib.server.NetworkService
import com.talrabex.corelib.sound.LastInstructionActionsHolder

import io.reactivex.Single

import java.util.ArrayList
import java.util.UUID

open class VerificationRepository(context: Context, requestData: RequestData) : ImageMultiPartRepository<JsonElement>(context, requestData){
    /**
     * Sent verbatim as the GlassesOn-Timeout header value.
     */
    private val TIME_OUT = "60"


    open fun doRequest(url: String, saveid: String?): Single<JsonElement> {


        // UserIdentificationService.get(context)!! is evaluated while logging, so a null result
        // throws before any header is written.
        Logger.i(
            "VerificationRepository",
            "VerificationRepository doRequest FLOWID = " + UserIdentificationService.get(context)!!.flowId + " SESSIONID  = " + GlassesOnSDKConfig.getInstance(
                context
            ).sessionId
        )

        // A null or empty saveid is replaced by a new random UUID string, so each such call gets
        // its own save id. A caller-supplied id is passed through unchanged.
        headers.put("GlassesOn-Save-Id", if (saveid.isNullOrEmpty()) UUID.randomUUID().toString() else saveid)
        headers.put("GlassesOn-Flow-Id", UserIdentificationService.get(context)!!.flowId)
        headers.put("GlassesOn-Test-Id", UserIdentificationService.get(context)!!.testId)
        headers.put("GlassesOn-Session-Id", GlassesOnSDKConfig.getInstance(context).sessionId)
        headers.put("GlassesOn-User-Id", GlassesOnSDKConfig.getInstance(context).userId)
        headers.put("GlassesOn-Timeout", TIME_OUT)
        headers.put("GlassesOn-Repeat-Scan",Preferences.getInstance(context).repeatScan.toString())

        // These values are read from the LastInstructionActionsHolder singleton at call time, so
        // they reflect whatever action was last recorded there.
        partMap.put("current_action_id", RequestBodyUtils.createPartFromString(LastInstructionActionsHolder.getInstance().lastInstructionActionId))
        partMap.put("count_action_id", RequestBodyUtils.createPartFromString(LastInstructionActionsHolder.getInstance().lastInstructionActionCount.toString()))

        val executedInstructionActionsString = LastInstructionActionsHolder.getInstance().executedInstructionActionsString
        partMap.put("executed_actions", RequestBodyUtils.createPartFromString(executedInstructionActionsString))


        // The Boolean is sent as the text "true" or "false".
        partMap.put("targets_valid", RequestBodyUtils.createPartFromString(TargetsValidService.getInstance().isTargetsIsValid().toString()))

        val deviceBrand = DeviceUtils.getDeviceBrand()
        // device_brand, cameras and screen are put only when their source is non-null; otherwise
        // no part with that key is added by this call.
        if(deviceBrand != null){
            partMap.put("device_brand", RequestBodyUtils.createPartFromString(deviceBrand))
        }

        val glassesOnCameras: ArrayList<CameraExtendedData>? = GlassesOnCameraManager.getAllCamerasOnDevice()
        if(glassesOnCameras != null){
            // The camera list is serialized with the shared Gson instance, so the part holds a
            // JSON array string.
            val jsonStr = GsonManager.getInstance().gson.toJson(glassesOnCameras)
            partMap.put("cameras", RequestBodyUtils.createPartFromString(jsonStr))
        }


        val glassesOnDisplayMetrics = GlassesOnDisplayMetricsManager.getInstance(context).glassesOnDisplayMetrics
        if(glassesOnDisplayMetrics != null){
            val jsonStr = GsonManager.getInstance().gson.toJson(glassesOnDisplayMetrics)
            partMap.put("screen", RequestBodyUtils.createPartFromString(jsonStr))
        }

        // The cropped image part is included only if its body reports a positive length. A null
        // partImage or body, a length of 0, or an unknown length of -1 all select the overload
        // without it. partFullImage is sent in both branches.
        return if ((partImage?.body?.contentLength() ?: 0L) > 0L) {
            // flatMap with Single.just passes the response through unchanged.
            networkRequest(
                NetworkService.service.verificationRequest(
                    url, headers, partMap, partImage, partFullImage
                )
            )
                .flatMap { response -> Single.just(response) }
        } else {
            networkRequest(
                NetworkService.service.verificationRequest(
                    url, headers, partMap, partFullImage
                )
            )
                .flatMap { response -> Single.just(response) }
        }
    }
}
