/*
 * Turns JSON into action objects, both for Gson and for callers holding a parent JsonObject. Each
 * entry is typed by its "type" or "_type" string, handed to ActionProvider for a new instance of
 * the registered class, then filled by that instance's parseJson. The array methods keep input
 * positions, while the map methods key results by JSON member name and log failures and return
 * null instead of throwing.
 */
package com.talrabex.corelib.actions;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.talrabex.corelib.sdk.logs.Logger;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class ActionAdapter implements JsonDeserializer<BaseAction[]> {
	private static final String TAG = ActionAdapter.class.getSimpleName();
	/**
	 * Holds the member name most recently processed by toBaseActionMap; nothing in this class
	 * reads it.
	 */
	String key;

	@Override
	public BaseAction[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		// The whole element must be a JSON array; any other shape makes getAsJsonArray throw
		// IllegalStateException out of this deserializer.
		return parseToBaseActionArray(json.getAsJsonArray());

	}

	public BaseAction[] parseToBaseActionArray(JsonArray actions) {
		// The result has the input's length and each parsed action keeps its input index, so
		// skipped entries become null slots: [{"type":"A"}, null, {"type":""}] gives [A action,
		// null, null] when A is registered.
		BaseAction[] baseActionArray = new BaseAction[actions.size()];
		for (int i = 0; i < actions.size(); i++) {
			JsonElement actionElement = actions.get(i);
			if (actionElement.isJsonNull()) continue;
			JsonObject action = actionElement.getAsJsonObject();
			String actionTypeKey;
			// Either "type" or "_type" names the action, with "type" taking precedence. A non-null
			// entry with neither key leaves a null slot.
			if (action.has("type")) {
				actionTypeKey = "type";
			} else if (action.has("_type")) {
				actionTypeKey = "_type";
			} else {
				continue;
			}
			String actionName = action.get(actionTypeKey).getAsString();
			if (TextUtils.isEmpty(actionName)) {
				Logger.e(TAG, "parseToBaseActionArray action type is empty");
				continue;
			}
			// Each call yields a new instance, so array entries never share one action object.
			BaseAction baseAction = ActionProvider.get().getAction(actionName);
			if (baseAction == null) {
				Logger.e(TAG, "parseToBaseActionArray got null action");
				continue;
			}

			baseAction.parseJson(action);
			baseActionArray[i] = baseAction;
		}


		return baseActionArray;
	}

	public LinkedHashMap<String, BaseAction[]> parseToMapBaseActionArray(JsonObject jsonObject, String memberName) {
		try {
			// A missing member makes this return null and then fail inside toMap, and a non-object
			// member fails the cast, so both end in the null return below.
			JsonObject map = jsonObject.getAsJsonObject(memberName);
			return toMap(map);
		} catch (ClassCastException ex) {
			Logger.w(TAG, "parseToMapBaseActionArray key [" + memberName + "] ClassCastException", ex);
		} catch (Exception e) {
			Logger.e(TAG, "parseToMapBaseActionArray key [" + memberName + "] Exception", e);
		}
		return null;
	}

	private LinkedHashMap<String, BaseAction[]> toMap(JsonObject map) {
		// Entry order follows JSON member order, so {"b":[...],"a":[...]} keeps b before a; any
		// value that is not an array throws and aborts the whole map.
		LinkedHashMap<String, BaseAction[]> baseActionMap = new LinkedHashMap<>();
		Set<String> keySet = map.keySet();
		for (String key : keySet) {
			BaseAction[] baseActionArray = parseToBaseActionArray(map.get(key).getAsJsonArray());
			baseActionMap.put(key, baseActionArray);
       }
       return baseActionMap;
   }

   /* Parse a single base action (not an array) */

   public BaseAction parseToBaseAction(JsonObject action) {
	   if (action.isJsonNull()) {
		   return new BaseAction();
	   }
	   String actionTypeKey;
	   // Unlike the array path, there is no skip when neither key exists; "_type" is read
	   // regardless.
	   if (action.has("type")) {
		   actionTypeKey = "type";
	   } else {
		   actionTypeKey = "_type";
	   }
	   String actionName = action.get(actionTypeKey).getAsString();
	   if (TextUtils.isEmpty(actionName)) {
		   Logger.e(TAG, "parseToBaseAction action type is empty");
		   // An empty type gives null rather than an empty BaseAction, so map values can be null.
		   return null;
	   }
	   BaseAction baseAction = ActionProvider.get().getAction(actionName);
		if (baseAction == null) {
			Logger.e(TAG, "parseToBaseAction got null action");
			return null;
		}
		baseAction.parseJson(action);

		return baseAction;
	}

	public HashMap<String, BaseAction> parseToMapBaseAction(JsonObject jsonObject, String memberName) {
		try {
			JsonObject map = jsonObject.getAsJsonObject(memberName);
			return toBaseActionMap(map);
		} catch (ClassCastException ex) {
			Logger.w(TAG, "parseToMapBaseAction ClassCastException", ex);
		} catch (Exception e) {
			Logger.e(TAG, "parseToMapBaseAction Exception", e);
		}
		return null;
	}

	private HashMap<String, BaseAction> toBaseActionMap(JsonObject map) {
		HashMap<String, BaseAction> baseActionMap = new HashMap<>();
		Set<String> keySet = map.keySet();
		for (String key : keySet) {
			this.key = key;
			JsonElement value = map.get(key);
			// JSON null values become an empty BaseAction instead of null.
			BaseAction baseAction = value.isJsonNull() ? new BaseAction() : parseToBaseAction(value.getAsJsonObject());
			baseActionMap.put(key, baseAction);
        }
        return baseActionMap;
    }

}
