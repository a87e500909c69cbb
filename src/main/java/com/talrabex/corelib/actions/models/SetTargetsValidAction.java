/*
 * Reads whether targets are valid from the targets_valid key.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.BaseAction;

public class SetTargetsValidAction extends BaseAction {

    /**
     * Defaults to true, and a JSON null value leaves that in place; the key must still be present.
     */
    public boolean targetsValid = true;

    @Override
    public void parseJson(JsonObject actionObject) {
        super.parseJson(actionObject);
        if(!actionObject.get("targets_valid").isJsonNull()) {
            targetsValid = actionObject.get("targets_valid").getAsBoolean();
        }
    }
}
