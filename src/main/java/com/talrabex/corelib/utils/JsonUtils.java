/*
 * Turns JSON action descriptions into BaseAction instances. An org.json input is written out as a
 * string and parsed again into a Gson tree. Each object's type field then picks an instance from
 * ActionProvider, and that instance parses the same object. Asset arrays and other types are
 * deserialised with the shared Gson from GsonManager, and a nested object can be read into a map
 * keyed by float.
 */
package com.talrabex.corelib.utils;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrabex.corelib.actions.ActionProvider;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.assets.GlassesOnAsset;
import com.talrabex.corelib.jsExpression.GsonManager;
import com.talrabex.corelib.sdk.logs.Logger;

import io.reactivex.Single;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    private static final String TAG = JsonUtils.class.getSimpleName();

    public static BaseAction[] getBaseActionsArrayFromJSONArray(JSONArray jsonActions) {
        // Writing the input out and parsing it again converts an org.json value into a Gson tree,
        // which is what the action parsers accept.
        JsonArray jsonArray = JsonParser.parseString(jsonActions.toString()).getAsJsonArray();
        return parseToBaseActionArray(jsonArray);
    }

    public static BaseAction getBaseActionFromJSONObject(JSONObject jsonObject) {
        JsonObject gsonElement = JsonParser.parseString(jsonObject.toString()).getAsJsonObject();
        return parseToBaseAction(gsonElement);
    }

    public static Single<BaseAction[]> parseToBaseActionArray(JsonElement actionsList) {
        // The parsing runs right away, when this is called, and not on subscription. The Single
        // only wraps a result that is already finished.
        return Single.just(parseToBaseActionArray(actionsList.getAsJsonArray()));
    }

    public static BaseAction[] parseToBaseActionArray(JsonArray actionsList) {
        // The output has one slot per input element. A JSON null, or an action that fails to
        // parse, leaves a null slot at its index, so callers must skip nulls.
        BaseAction[] actionsArray = new BaseAction[actionsList.size()];
        for (int i = 0; i < actionsList.size(); i++) {
            JsonElement actionJsonElement = actionsList.get(i);
            if (actionJsonElement.isJsonNull()) {
                Logger.e(TAG, "parseToBaseActionArray element " + i + " is null");
                continue;
            }
            actionsArray[i] = parseToBaseAction(actionJsonElement.getAsJsonObject());
        }
        return actionsArray;
    }

    public static BaseAction parseToBaseAction(JsonObject actionJson) {
        if (actionJson.isJsonNull()) {
            Logger.e(TAG, "parseToBaseAction jsonObject is null");
            return null;
        }
        // "type" is used first and "_type" is the fallback. If neither key is present, get returns
        // null and getAsString throws a NullPointerException.
        String actionType = actionJson.has("type") ? actionJson.get("type").getAsString() : actionJson.get("_type").getAsString();
        if (TextUtils.isEmpty(actionType)) {
            Logger.e(TAG, "parseToBaseAction action type is empty");
            return null;
        }
        BaseAction baseAction = ActionProvider.get().getAction(actionType);
        if (baseAction == null) {
            Logger.e(TAG, "parseToBaseAction got null action");
            return null;
        }
        // The provider hands out an action for the type, and then the same JSON object fills in
        // its fields.
        baseAction.parseJson(actionJson);
        return baseAction;
    }

    public static GlassesOnAsset[] getAssetsArray(String data) {
        return GsonManager.getInstance().getGson().fromJson(data, GlassesOnAsset[].class);
    }

    public static LinkedHashMap<Float, String> toLinkedHashMap(JsonObject jsonObject, String memberName) {
        LinkedHashMap<Float, String> linkedHashMap = new LinkedHashMap<>();
        // Each key must parse as a float, or a NumberFormatException is thrown. The map keeps the
        // JSON key order, so {"0.5":"a","1":"b"} gives 0.5f to "a" and 1.0f to "b".
        for (String key : jsonObject.getAsJsonObject(memberName).keySet()) {
            linkedHashMap.put(Float.valueOf(key), jsonObject.getAsJsonObject(memberName).get(key).getAsString());
        }
        return linkedHashMap;
    }

    public static <T> T jsonToType(String data, Class<T> classType) {
        return GsonManager.getInstance().getGson().fromJson(data, classType);
    }

}
