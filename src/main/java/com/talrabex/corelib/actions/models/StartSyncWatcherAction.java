/*
 * Parses only BaseAction's fields; this override adds no parsing of its own.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.BaseAction;

public class StartSyncWatcherAction extends BaseAction {

    @Override
    public void parseJson(JsonObject actionObject) {
        super.parseJson(actionObject);
    }

}
