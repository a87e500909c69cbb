/*
 * Gson model that keeps the response's "data" object as raw JSON, null when absent.
 */
package com.talrabex.corelib.server.responses

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BranchIOResponse : Serializable {

    @SerializedName("data")
    var data: JsonObject? = null
}
