/*
 * Turns a JSON object into one concrete AdminAction subtype chosen by its "type" string. The
 * string is compared with the simple class name of each listed subtype, and the matching class is
 * handed back to Gson's context, which fills in that class's fields. Because of this, renaming one
 * of those classes changes the JSON value it accepts. Any other value, or a missing context, ends
 * in a JsonParseException.
 */
package com.talrabex.commons.models.admin

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class AdminActionClassDeserializer : JsonDeserializer<AdminAction> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AdminAction {
        // The element must be a JSON object with a string "type" member; for example
        // {"type":"SkipFlowAction", ...} takes the SkipFlowAction branch.
        return when (val type: String = json.asJsonObject["type"].asString) {
            // Matching is exact and case-sensitive. On any branch, a null context throws the same
            // "Failed to deserialize" error instead of returning null.
            ChangeColorsAction::class.simpleName!! ->
                (context?.deserialize<ChangeColorsAction>(json, ChangeColorsAction::class.java) ?: throw JsonParseException("Failed to deserialize"))
            ChangeEnvAction::class.simpleName!! ->
                (context?.deserialize<ChangeEnvAction>(json, ChangeEnvAction::class.java) ?: throw JsonParseException("Failed to deserialize"))
            ChangeServerAddressAction::class.simpleName!! ->
                (context?.deserialize<ChangeServerAddressAction>(json, ChangeServerAddressAction::class.java) ?: throw JsonParseException("Failed to deserialize"))
            ChangeUserIdAction::class.simpleName!! ->
                (context?.deserialize<ChangeUserIdAction>(json, ChangeUserIdAction::class.java) ?: throw JsonParseException("Failed to deserialize"))
            CustomServerUrlAction::class.simpleName!! ->
                (context?.deserialize<CustomServerUrlAction>(json, CustomServerUrlAction::class.java) ?: throw JsonParseException("Failed to deserialize"))
            ClearAppDataAction::class.simpleName!! ->
                (context?.deserialize<ClearAppDataAction>(json, ClearAppDataAction::class.java) ?: throw JsonParseException("Failed to deserialize"))
            EnableDebugAction::class.simpleName!! ->
                (context?.deserialize<EnableDebugAction>(json, EnableDebugAction::class.java) ?: throw JsonParseException("Failed to deserialize"))
            SkipFlowAction::class.simpleName!! ->
                (context?.deserialize<SkipFlowAction>(json, SkipFlowAction::class.java) ?: throw JsonParseException("Failed to deserialize"))
            else -> throw JsonParseException("Unknown type: $type")
        }
    }
}
