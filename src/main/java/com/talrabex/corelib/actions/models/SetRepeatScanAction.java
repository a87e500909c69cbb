/*
 * Reads the repeatScan flag from JSON. The key must be present; a JSON null value keeps the
 * default of false.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.actions.BaseAction;

public class SetRepeatScanAction extends BaseAction {
  @SerializedName("repeatScan")
  public boolean repeatScan;

  @Override
  public void parseJson(JsonObject jsonObject) {
    super.parseJson(jsonObject);
    if (!jsonObject.get("repeatScan").isJsonNull()) {
      repeatScan = jsonObject.get("repeatScan").getAsBoolean();
    }
  }
}
