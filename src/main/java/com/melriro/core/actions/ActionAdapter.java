/*
 * Gson deserializer that turns a JSON array into actions. The "type" field of each element selects
 * an action class through ActionProvider, and the new action then reads its own fields from the
 * element.
 */
package com.melriro.core.actions;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melriro.core.sdk.logs.Logger;

import java.lang.reflect.Type;

public class ActionAdapter implements JsonDeserializer<BaseAction[]> {

    private static final String TAG = "ActionAdapter";

    /**
     * Expects the JSON to be an array.
     */
    @Override
    public BaseAction[] deserialize(JsonElement json,
                                    Type type, JsonDeserializationContext context) throws JsonParseException {

        JsonArray jsonArr = json.getAsJsonArray();
        return parseToBaseActionArray(jsonArr);
    }

    public BaseAction[] parseToBaseActionArray(JsonArray jsonArr) {
        // The result has the same length as the input, and skipped elements leave null at their
        // index. For example, [valid, null, unknown type] gives [action, null, null].
        BaseAction[] baseActionArray = new BaseAction[jsonArr.size()];

        for (int i = 0; i < jsonArr.size(); i++) {
            JsonElement jsonObj = jsonArr.get(i);
            if (jsonObj.isJsonNull()) continue;

            String actionType = null;
            BaseAction action = null;
            JsonObject jo = jsonObj.getAsJsonObject();


            actionType = jo.get("type").getAsString();  //Get the type
            if (TextUtils.isEmpty(actionType)) {
                Logger.e(TAG, "parseToBaseActionArray action type is empty");
                continue;
            }

            action = ActionProvider.get().getAction(actionType); //Create Action

            if (action == null) {
                Logger.e(TAG, "parseToBaseActionArray got null action");
                continue;
            }

            // Each action fills its own fields from the whole element.
            action.parseJson(jo);//Parse json

            baseActionArray[i] = action;
        }

        return baseActionArray;

    }
}
