/*
 * Sends a scanned barcode to the server as a multipart request and turns the JSON reply into
 * actions. doRequest adds flow, session and user headers to the header map inherited from
 * BaseRxRepository. It fills partMap with socket ids and optional customer and screen parameters,
 * then hands both to NetworkService together with an image part. JsonUtils.parseToBaseActionArray
 * converts the reply into the returned array.
 */
package com.talrabex.corelib.server.repositories

import android.content.Context

import com.google.gson.JsonElement
import com.talrabex.commons.utils.RequestBodyUtils
import com.talrabex.corelib.actions.BaseAction
import com.talrabex.corelib.camera.frames.data.RequestData
import com.talrabex.corelib.qr.BarcodeData
import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig
import com.talrabex.corelib.sdk.preferences.Preferences
import com.talrabex.corelib.server.NetworkService
import com.talrabex.corelib.utils.JsonUtils

import io.reactivex.Single

class BarcodeScannedRepository(
    context: Context,
    requestData: RequestData
) : ImageMultiPartRepository<JsonElement>(context, requestData) {
    fun doRequest(barcodeUrl: String, barcodeData: BarcodeData): Single<Array<BaseAction>?> {
        headers["GlassesOn-Flow-Id"] = Preferences.getInstance(context).flow
        headers["GlassesOn-Session-Id"] = GlassesOnSDKConfig.getInstance(context).sessionId
        headers["GlassesOn-User-Id"] = GlassesOnSDKConfig.getInstance(context).userId
        headers["GlassesOn-Timeout"] = "120"
        headers["GlassesOn-Repeat-Scan"] = Preferences.getInstance(context).repeatScan.toString()
        // The "value" part is added only when the barcode carries a socket id, and customer
        // parameters below are likewise skipped when null.
        barcodeData.socketId?.let { partMap["value"] = RequestBodyUtils.createPartFromString(it) }
        val mobileSocketId = Preferences.getInstance(context).mobileSocketId
        partMap["mobileSocketId"] = RequestBodyUtils.createPartFromString(mobileSocketId)
        val customerParameters = Preferences.getInstance(context).appsFlyerData
        customerParameters?.let {
            partMap["customerParameters"] = RequestBodyUtils.createPartFromString(it)
        }
        if (Preferences.getInstance(context.applicationContext).screenSelectEnabled) {
            partMap["screen_select_desktop"] = RequestBodyUtils.createPartFromString(
                Preferences.getInstance(context).screenTypeIsDesktop.toString()
            )
        }
        // An empty image buffer sends null in place of partImage, so a request with zero image
        // bytes goes out without an image part.
        return networkRequest(
            NetworkService.service.barcodeScannedRequest(
                barcodeUrl,
                headers,
                partMap,
                if (requestData.imageData.size == 0) null else partImage
            )
        ).flatMap {
            JsonUtils.parseToBaseActionArray(it)
        }
    }
}
