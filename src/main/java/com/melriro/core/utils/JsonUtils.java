/*
 * Turns JSON lists of actions into BaseAction objects and asset JSON into GlassesOnAsset arrays.
 * An org.json array is written out as text and reparsed by Gson. Each object's "type" then picks a
 * BaseAction from ActionProvider, and that action fills itself from the same JSON object.
 */
package com.melriro.core.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriro.core.actions.ActionProvider;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.assets.GlassesOnAsset;
import com.melriro.core.sdk.logs.Logger;

import org.json.JSONArray;

public class JsonUtils {
    private static final String TAG = JsonUtils.class.getSimpleName();

    public static BaseAction[] getBaseActionsArrayFromJSONArray(JSONArray jsonArray) {
        String jsonArrayAsString = jsonArray.toString();
        // Converting to a string and parsing it again carries the org.json data into Gson's tree
        // types, which parseToBaseActionArray works on.
        JsonArray asJsonArray = new JsonParser().parse(jsonArrayAsString).getAsJsonArray();
        return parseToBaseActionArray(asJsonArray);
    }

    public static BaseAction[] parseToBaseActionArray(JsonArray jsonArray) {
        // This array cannot be null because jsonArray already created
        BaseAction[] baseActions = new BaseAction[jsonArray.size()];

        // The result always has one slot per input element. Null elements, and entries that
        // parseToBaseAction rejects, leave null at their index, so callers must skip nulls.
        for (int i = 0; i < jsonArray.size(); i++) {

            JsonElement jsonElement = jsonArray.get(i);
            if (jsonElement.isJsonNull()) {
                Logger.e(TAG, "parseToBaseActionArray element " + i + " is null");
                continue;
            }
            // An element that is neither null nor an object, such as a number, makes
            // getAsJsonObject throw; nothing here catches it.
            JsonObject actionJson = jsonElement.getAsJsonObject();


            BaseAction baseAction = parseToBaseAction(actionJson);
            baseActions[i] = baseAction;
        }
        return baseActions;
    }

    public static BaseAction parseToBaseAction(JsonObject actionJson) {
        if (actionJson.isJsonNull()) {
            Logger.e(TAG, "parseToBaseAction jsonObject is null");
            return null;
        }

        // A missing "type" key makes get return null, so getAsString throws. Only an empty type or
        // one that ActionProvider does not know leads to a null return.
        String type = actionJson.get("type").getAsString();
        if (TextUtils.isEmpty(type)) {
            Logger.e(TAG, "parseToBaseAction action type is empty");
            return null;
        }
        BaseAction baseAction = ActionProvider.get().getAction(type);
        if (baseAction == null) {
            Logger.e(TAG, "parseToBaseAction got null action");
            return null;
        }

        baseAction.parseJson(actionJson);

        return baseAction;
    }

    public static GlassesOnAsset[] getAssetsArray(String strAssetsJson) {
        // Gson maps each array element onto GlassesOnAsset fields by name; malformed JSON throws
        // instead of returning null.
        return new Gson().fromJson(strAssetsJson, GlassesOnAsset[].class);
    }
}
