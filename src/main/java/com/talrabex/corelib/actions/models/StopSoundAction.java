package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.BaseAction;

public class StopSoundAction extends BaseAction {

  /**
   * Parse fields from JsonObject
   *
   * @param jsonObject - json representing action
   */
  @Override
  public void parseJson(JsonObject jsonObject) {
    super.parseJson(jsonObject);
  }

}
