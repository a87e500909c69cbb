/*
 * Focus action with no fields of its own; parseJson only runs the BaseAction parsing.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.BaseAction;

public class ChangeFocusToContinousAction extends BaseAction {

    @Override
    public void parseJson(JsonObject data) {
        super.parseJson(data);
    }
}
