/*
 * Sends a pairing request and turns the server's JSON reply into an array of actions. doRequest
 * writes the session, user, flow and repeat-scan headers into the inherited headers map, builds a
 * multipart map of device and app details, sends the service call through networkRequest, and then
 * parses the reply with JsonUtils.
 */
package com.talrabex.corelib.server.repositories

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.google.gson.JsonElement
import com.talrabex.commons.utils.RequestBodyUtils
import com.talrabex.corelib.actions.BaseAction
import com.talrabex.corelib.qr.branchio.BranchIOLinkData
import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig
import com.talrabex.corelib.sdk.preferences.Preferences
import com.talrabex.corelib.server.NetworkService
import com.talrabex.corelib.utils.HostAppUtils
import com.talrabex.corelib.utils.JsonUtils
import io.reactivex.Single
import okhttp3.RequestBody
import java.util.HashMap

class PairingRepository(context: Context) : BaseRxRepository<JsonElement>(context) {

    fun doRequest(pairingUrl: String, branchIOLinkData: BranchIOLinkData?): Single<Array<BaseAction>> {

        // These puts go into the inherited headers map, so each call overwrites any earlier values
        // under the same keys.
        headers.apply {
            val flow = Preferences.getInstance(context).flow
            put("GlassesOn-Flow-Id", flow)
            put("GlassesOn-Session-Id", GlassesOnSDKConfig.getInstance(context).sessionId)
            put("GlassesOn-User-Id", GlassesOnSDKConfig.getInstance(context).userId)
            put("GlassesOn-Repeat-Scan", Preferences.getInstance(context).repeatScan.toString())
        }

        val partMap = HashMap <String, RequestBody>()

        // When there is no link data, or the link's socket id is empty, the socket_id part is left
        // out rather than sent blank.
        val socketId: String = if (branchIOLinkData != null) branchIOLinkData.socketId else ""
        if (!TextUtils.isEmpty(socketId))
            partMap["socket_id"] = RequestBodyUtils.createPartFromString(socketId)

        partMap["version"] = RequestBodyUtils.createPartFromString(Preferences.getInstance(context).version)
        partMap["phone_model"] = RequestBodyUtils.createPartFromString(Build.MODEL)
        // The platform API level is sent as text, so API level 33 becomes "33".
        partMap["software_version"] = RequestBodyUtils.createPartFromString(Build.VERSION.SDK_INT.toString())
        partMap["hostAppName"] = RequestBodyUtils.createPartFromString(HostAppUtils.get().getAppName(context))

        return super.networkRequest(
                NetworkService.service.pairingRequest(pairingUrl,
                        headers, partMap)).flatMap { JsonUtils.parseToBaseActionArray(it) }
    }



}
