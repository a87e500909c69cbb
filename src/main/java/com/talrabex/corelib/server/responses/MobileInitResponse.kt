/*
 * Gson model for the mobile init response. Only theme is typed; every other section is kept as a
 * raw JsonObject for callers to interpret. Any key absent from the JSON leaves its field null.
 */
package com.talrabex.corelib.server.responses

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MobileInitResponse:Serializable {

    /**
     * Declared val, unlike the other fields, so Kotlin code cannot reassign it after
     * deserialization.
     */
    @SerializedName("theme")
    val theme: ThemeData? = null

    @SerializedName("menu-actions")
    var menuActions: JsonObject? = null

    @SerializedName("first-flow-actions")
    var firstFlowActions: JsonObject? = null

    @SerializedName("flows")
    var flows: JsonObject? = null

    @SerializedName("native-flows")
    var nativeFlows: JsonObject? = null

    @SerializedName("assets")
    var assets: JsonObject? = null

    @SerializedName("questionnaire")
    var questionnaire: JsonObject? = null

    @SerializedName("mobile-settings")
    var mobileSettings: JsonObject? = null

    @SerializedName("is-device-supported-per-flow")
    var deviceSupportedFlows: JsonObject? = null

    /**
     * Matched to the JSON key exactly as spelled here.
     */
    @SerializedName("campagin-properties")
    var campaignProperties: JsonObject? = null

    @SerializedName("dictionary_translations")
    var dictionaryTranslations: JsonObject? = null
}
