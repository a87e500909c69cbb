package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.BaseAction;

public class ShowFocusBorderAction extends BaseAction {

  /**
   * Parse fields from JsonObject
   *
   * @param jsonObject - json representing action
   */
  @Override
  public void parseJson(JsonObject jsonObject) {
    // Nothing beyond the BaseAction fields is read.
    super.parseJson(jsonObject);
  }
}
