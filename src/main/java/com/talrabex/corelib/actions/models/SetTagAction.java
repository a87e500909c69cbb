/*
 * Reads the tag string to set from the action JSON; the tag key is required and must hold a
 * string.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.BaseAction;

public class SetTagAction extends BaseAction {

    public String tag;

    @Override
    public void parseJson(JsonObject actionObject) {
        super.parseJson(actionObject);
        tag = actionObject.get("tag").getAsString();
    }

}
