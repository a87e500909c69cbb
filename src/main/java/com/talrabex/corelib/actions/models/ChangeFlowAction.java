/*
 * Carries a flow id read from the JSON key flow, not flowId; the key must be present.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.BaseAction;

public class ChangeFlowAction extends BaseAction {

    public String flowId;

    @Override
    public void parseJson(JsonObject data) {
        super.parseJson(data);
        flowId = data.get("flow").getAsString();
    }
}
