/*
 * Reads the repeatScan flag from the action JSON.
 */
package com.melriro.core.actions.models;

import com.google.gson.JsonObject;
import com.melriro.core.actions.BaseAction;

public class SetRepeatScanAction extends BaseAction {

    public boolean repeatScan;

    @Override
    public void parseJson(JsonObject actionObject) {
        super.parseJson(actionObject);
        // A JSON null value keeps the default of false; the key itself must still exist.
        if(!actionObject.get("repeatScan").isJsonNull()) {
            repeatScan = actionObject.get("repeatScan").getAsBoolean();
        }
    }
}
