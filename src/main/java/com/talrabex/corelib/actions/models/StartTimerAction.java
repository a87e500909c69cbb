/*
 * Holds a timeout and the actions listed under onTimeOutActions. parseJson multiplies timeInSec by
 * 1000, so 5 is stored as 5000 in timeInSeconds. It turns the onTimeOutActions array into
 * BaseAction objects through a new ActionAdapter. Both keys are required.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.actions.ActionAdapter;
import com.talrabex.corelib.actions.BaseAction;

public class StartTimerAction extends BaseAction {

  @SerializedName("timeInSec")
  public int timeInSeconds = 0;
  public BaseAction[] timeOutActions;

  /**
   * Parse fields from JsonObject
   *
   * @param jsonObject - json representing action
   */
  @Override
  public void parseJson(JsonObject jsonObject) {
    super.parseJson(jsonObject);

    //Convert to Millisec
    timeInSeconds = jsonObject.get("timeInSec").getAsInt() * 1000;

    JsonArray actions = jsonObject.get("onTimeOutActions").getAsJsonArray();
    ActionAdapter actionAdapter = new ActionAdapter();
    timeOutActions = actionAdapter.parseToBaseActionArray(actions);
  }
}
