/*
 * Reads a save-to-client action from JSON: the base fields are parsed first, then type and flow,
 * which keep their empty defaults when the JSON holds an explicit null.
 */
package com.talrabex.corelib.actions.models

import com.google.gson.JsonObject
import com.talrabex.corelib.actions.BaseAction
import com.talrabex.corelib.sdk.logs.Logger

open class SaveToClientAction : BaseAction() {
    var type: String = ""
    var flow: String = ""

    override fun parseJson(jsonObject: JsonObject) {
        Logger.i("SaveToClientAction","parseJson $jsonObject")
        super.parseJson(jsonObject)
        if (!jsonObject["type"].isJsonNull) {
            type = jsonObject["type"].asString
        }
        if (!jsonObject["flow"].isJsonNull) {
            flow = jsonObject["flow"].asString
        }
    }
}
