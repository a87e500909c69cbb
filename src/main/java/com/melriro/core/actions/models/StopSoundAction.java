/*
 * Parses only the base action fields; this override adds no fields of its own.
 */
package com.melriro.core.actions.models;

import com.google.gson.JsonObject;
import com.melriro.core.actions.BaseAction;

public class StopSoundAction extends BaseAction {

    @Override
    public void parseJson(JsonObject actionObject) {
        super.parseJson(actionObject);
    }
}
