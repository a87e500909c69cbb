/*
 * Pairs a nested instruction with a timer value. parseJson multiplies timer by 1000, so 3 is
 * stored as 3000. It builds the instruction by passing the nested instructionAction object to a
 * new InstructionAction's parseJson. Both keys are required.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.actions.BaseAction;

public class InstructionWithTimerAction extends BaseAction {
  private static final String TAG = InstructionWithTimerAction.class.getSimpleName();

  @SerializedName("instructionAction")
  public InstructionAction instructionAction;
  @SerializedName("timer")
  public int timer = 0;

  /**
   * Parse fields from JsonObject
   *
   * @param jsonObject - json representing action
   */
  @Override
  public void parseJson(JsonObject jsonObject) {
    super.parseJson(jsonObject);

    timer = jsonObject.get("timer").getAsInt() * 1000;

    JsonObject instructionActionJson = jsonObject.get("instructionAction").getAsJsonObject();
    instructionAction = new InstructionAction();
    instructionAction.parseJson(instructionActionJson);

  }
}
