/*
 * Pairs an instruction with a timer read from JSON; both the timer and instructionAction keys are
 * required.
 */
package com.melriro.core.actions.models;

import com.google.gson.JsonObject;
import com.melriro.core.actions.BaseAction;

public class InstructionWithTimerAction extends BaseAction {

    public InstructionAction instructionAction;
    public int timer = 0;

    @Override
    public void parseJson(JsonObject data) {
        super.parseJson(data);
        // Converts seconds to milliseconds, so 3 becomes 3000.
        timer = data.get("timer").getAsInt() * 1000;
        JsonObject instAction = data.get("instructionAction").getAsJsonObject();
        instructionAction = new InstructionAction();
        instructionAction.parseJson(instAction);
    }
}
