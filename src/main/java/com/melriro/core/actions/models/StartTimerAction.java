/*
 * Reads a timeout and the actions to run when it expires.
 */
package com.melriro.core.actions.models;

import com.google.gson.JsonObject;
import com.melriro.core.actions.ActionAdapter;
import com.melriro.core.actions.BaseAction;

public class StartTimerAction extends BaseAction {

    // Held in milliseconds despite the name
    public int timeInSeconds = 0;
    public BaseAction[] timeOutActions;

    @Override
    public void parseJson(JsonObject actionObject) {
        super.parseJson(actionObject);
        // Converts seconds to milliseconds, so timeInSec 5 gives 5000. Both keys are required, and
        // onTimeOutActions must be an array.
        timeInSeconds = actionObject.get("timeInSec").getAsInt() * 1000;
        timeOutActions = new ActionAdapter().parseToBaseActionArray(actionObject.get("onTimeOutActions").getAsJsonArray());
    }
}
