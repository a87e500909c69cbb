/*
 * Reads three vertical thresholds and a list of nested instruction actions for an observer.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.ActionAdapter;
import com.talrabex.corelib.actions.BaseAction;

public class StartVerticalObserverAction extends BaseAction {

    public double highVerticalThreshold;
    public double lowVericalThreshold;
    public double verticalPlaySoundThreshold;

    public BaseAction[] instructionActions;

    @Override
    public void parseJson(JsonObject actionObject) {
        super.parseJson(actionObject);
        // All four keys are required and read by the exact names shown. The thresholds are read as
        // doubles, and the nested actions go through ActionAdapter, so instrcution_actions must be
        // an array.
        highVerticalThreshold = actionObject.get("highVerticalThreshold").getAsDouble();
        lowVericalThreshold = actionObject.get("lowVericalThreshold").getAsDouble();
        verticalPlaySoundThreshold = actionObject.get("verticalPlaySoundThreshold").getAsDouble();
        instructionActions = new ActionAdapter().parseToBaseActionArray(actionObject.get("instrcution_actions").getAsJsonArray());
    }
}
