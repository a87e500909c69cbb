/*
 * Uploads one series of tilt frames with their video file and returns the server's JSON reply.
 * doRequest sets the session, user, repeat-scan, tilt-session and timeout headers. It then picks
 * the frames of series number mStartIndex from camerasData, adds the optional metadata and counter
 * parts, and sends them with the video as a multipart request through networkRequest.
 */
package com.talrabex.corelib.server.repositories

import android.content.Context
import android.os.Build
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.talrabex.commons.utils.RequestBodyUtils
import com.talrabex.corelib.camera.frames.data.RequestData
import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.sdk.preferences.Preferences
import com.talrabex.corelib.server.NetworkService
import com.talrabex.corelib.tilt.TiltSessionManager
import io.reactivex.Single
import okhttp3.RequestBody
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class TiltVideoRepository(context: Context) : BaseRxRepository<JsonElement>(context) {
    fun doRequest(
        tiltUrl: String,
        camerasData: ArrayList<RequestData>,
        video: File,
        imagesInSeries: Int,
        mStartIndex: Int,
        tiltCounter: Int?,
        metadata: JsonArray?
    ): Single<JsonElement> {
        Logger.i("TiltVideoRepository", "TiltVideoRepository doRequest")
        headers["GlassesOn-Session-Id"] = GlassesOnSDKConfig.getInstance(context).sessionId
        headers["GlassesOn-User-Id"] = GlassesOnSDKConfig.getInstance(context).userId
        headers["GlassesOn-Repeat-Scan"] = Preferences.getInstance(context).repeatScan.toString()
        headers["GlassesOn-Tilt-Session-Id"] = TiltSessionManager.get().currentSessionId
        Logger.i(
            "TiltVideoRepository",
            "sessionid " + GlassesOnSDKConfig.getInstance(context).sessionId +
                    " tilt sessionid: " + TiltSessionManager.get().currentSessionId
        )
        headers["GlassesOn-Timeout"] = "120"
        val partMap = HashMap<String, RequestBody>()
        partMap["software_version"] =
            RequestBodyUtils.createPartFromString(Build.VERSION.SDK_INT.toString())
        partMap["length"] = RequestBodyUtils.createPartFromString(imagesInSeries.toString())
        // Every series has the same size. With imagesInSeries 5 and mStartIndex 2, startIndex is
        // 10 and endIndex is 15, so frames 10 to 14 are sent and the startIndex part is "11".
        val startIndex = mStartIndex * imagesInSeries
        var endIndex = startIndex + imagesInSeries
        partMap["startIndex"] =
            RequestBodyUtils.createPartFromString((startIndex + 1).toString())
        var index = startIndex
        while (index < endIndex) {
            // Indexes past the end of camerasData are skipped, so a short last series sends fewer
            // input parts while length still reports imagesInSeries.
            if (index < camerasData.size) {
                // image_number is zero-based while the part key is one-based, so frame 10 goes
                // under input11.
                camerasData[index].extraData.put("image_number", index)
                partMap["input" + (index + 1)] =
                    RequestBodyUtils.createPartFromString(camerasData[index].imageDataAsJsonString)
            }
            index++
        }
        // The tilt_metadata and tilt_counter parts are added only when their values are given.
        if (metadata != null) {
            val metadataStr = metadata.toString()
            partMap["tilt_metadata"] = RequestBodyUtils.createPartFromString(metadataStr)
        }
        if (tiltCounter != null) {
            partMap["tilt_counter"] =
                RequestBodyUtils.createPartFromString(tiltCounter.toString())
        }
        val part = RequestBodyUtils.createMultipartBodyFromFile("video", video)

        // The flatMap passes each reply through unchanged, so the caller receives the JsonElement
        // that networkRequest emits.
        return super.networkRequest(
            NetworkService.service.tiltVideoRequest(tiltUrl, headers, partMap, part)
        ).flatMap { data -> Single.just(data) }
    }
}
