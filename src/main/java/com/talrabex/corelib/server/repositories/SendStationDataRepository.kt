/*
 * Base class for requests that post a map of multipart parts to a given service URL and read back
 * an array of actions. Headers are filled once at construction. Subclasses fill partMap before
 * sendStationDataRequest logs it and sends it.
 */
package com.talrabex.corelib.server.repositories

import android.content.Context
import com.google.gson.JsonElement
import com.talrabex.corelib.actions.BaseAction
import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig
import com.talrabex.corelib.sdk.id.UserIdentificationService
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.sdk.preferences.Preferences
import com.talrabex.corelib.server.NetworkService
import com.talrabex.corelib.utils.JsonUtils
import io.reactivex.Single
import okhttp3.RequestBody
import java.util.HashMap

open class SendStationDataRepository(context: Context) : BaseRxRepository<JsonElement>(context) {

    private val TAG = "SendStationDataRepository"

    /**
     * Nothing in this class clears the map, so parts added for one send stay in it for the next
     * send from the same instance.
     */
    protected var partMap: HashMap<String, RequestBody> = HashMap()

    /**
     * Header values are read when the object is built, so a later change of session or flow does
     * not reach the headers set here.
     */
    init {
        headers.apply {
            put("GlassesOn-Session-Id", GlassesOnSDKConfig.getInstance(context).sessionId)
            put("GlassesOn-User-Id", GlassesOnSDKConfig.getInstance(context).userId)
            put("GlassesOn-Flow-Id", UserIdentificationService.get(context).flowId)
            put("GlassesOn-Repeat-Scan", Preferences.getInstance(context).repeatScan.toString())
        }
    }


    fun sendStationDataRequest(serviceUrl: String): Single<Array<BaseAction>> {
        Logger.i(TAG, "SendDataTest sendStationDataRequest: $partMap")
        return super.networkRequest(
                NetworkService.service.sendDebugData(serviceUrl, headers, partMap)
        ).flatMap { JsonUtils.parseToBaseActionArray(it) }
    }


}
