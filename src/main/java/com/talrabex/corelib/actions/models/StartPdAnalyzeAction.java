/*
 * Reads a start-PD-analyze action from JSON: the base fields first, then a nested instruction
 * action, a request URL and two action arrays built through ActionAdapter. The public fields are
 * set only by parseJson.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.ActionAdapter;
import com.talrabex.corelib.actions.BaseAction;

public class StartPdAnalyzeAction extends BaseAction {

    public InstructionAction instructionAction;
    public String requestUrl;
    public BaseAction[] nextPageAction;
    public BaseAction[] processingInstructionActions;

    /**
     * All four keys are required and must be non-null. The two action arrays are parsed by
     * separate ActionAdapter instances.
     */
    @Override
    public void parseJson(JsonObject actionObject) {
        super.parseJson(actionObject);

        // Each call assigns new objects to all four fields, so parsing again replaces earlier
        // values rather than merging with them.
        instructionAction = new InstructionAction();
        instructionAction.parseJson(actionObject.get("instructionAction").getAsJsonObject());

        requestUrl = actionObject.get("requestUrl").getAsString();

        nextPageAction =
            new ActionAdapter().parseToBaseActionArray(actionObject.get("nextPageAction").getAsJsonArray());

        processingInstructionActions = new ActionAdapter()
            .parseToBaseActionArray(actionObject.get("processingInstructionActions").getAsJsonArray());
    }
}
