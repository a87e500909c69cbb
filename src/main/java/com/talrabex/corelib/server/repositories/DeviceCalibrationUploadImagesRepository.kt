/*
 * Sends one calibration frame as a multipart request through NetworkService and turns the JSON
 * reply into BaseAction objects for the caller.
 */
package com.talrabex.corelib.server.repositories

import android.content.Context
import android.os.Build
import com.google.gson.JsonElement
import com.talrabex.commons.utils.RequestBodyUtils
import com.talrabex.corelib.actions.BaseAction
import com.talrabex.corelib.camera.frames.data.RequestData
import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig
import com.talrabex.corelib.server.NetworkService
import com.talrabex.corelib.utils.JsonUtils
import io.reactivex.Single
import okhttp3.RequestBody

/**
 * Uploads one device-calibration frame: the frame as "frame_content_<position>" and its camera
 * values as "frame_data_<position>", with the calibration id. The reply's actions say whether to
 * send the next frame.
 */
class DeviceCalibrationUploadImagesRepository(
    context: Context,
    private val requestData: RequestData
) : BaseRxRepository<JsonElement>(context) {

    fun doRequest(uploadUrl: String, calibrationId: String, position: String): Single<Array<BaseAction>?> {
        // The session, user and timeout headers are written into the inherited headers map on each
        // call, replacing any earlier values.
        headers["GlassesOn-Session-Id"] = GlassesOnSDKConfig.getInstance(context).sessionId
        headers["GlassesOn-User-Id"] = GlassesOnSDKConfig.getInstance(context).userId
        headers["GlassesOn-Timeout"] = "120"

        val partMap = HashMap<String, RequestBody>()
        partMap["software_version"] = RequestBodyUtils.createPartFromString(Build.VERSION.SDK_INT.toString())
        partMap["phone_model"] = RequestBodyUtils.createPartFromString(Build.MODEL)
        partMap["calibration_id"] = RequestBodyUtils.createPartFromString(calibrationId)
        // The position is appended to the frame part names, so that each frame's data and image
        // pair up. For example, position "3" gives "frame_data_3" and "frame_content_3".
        partMap["frame_data_$position"] = RequestBodyUtils.createPartFromString(requestData.imageDataAsJsonString)

        val framePart = RequestBodyUtils.createImagePart("frame_content_$position", requestData.imageData)
        // flatMap hands the reply JSON to JsonUtils.parseToBaseActionArray, whose Single supplies
        // the returned actions array.
        return networkRequest(
            NetworkService.service.goCalibrationUploadImagesRequest(uploadUrl, headers, partMap, framePart)
        ).flatMap { JsonUtils.parseToBaseActionArray(it) }
    }
}
