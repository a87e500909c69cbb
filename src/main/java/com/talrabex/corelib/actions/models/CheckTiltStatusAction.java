package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.actions.BaseAction;

/**
 * Asks the server for the status of the current tilt session at requestUrl.
 */
public class CheckTiltStatusAction extends BaseAction {
  @SerializedName("requestUrl")
  public String requestUrl;

  @Override
  public void parseJson(JsonObject jsonObject) {
    super.parseJson(jsonObject);
    // Absent or JSON null leaves requestUrl null, and the handler then sends nothing.
    if (jsonObject.has("requestUrl") && !jsonObject.get("requestUrl").isJsonNull()) {
      requestUrl = jsonObject.get("requestUrl").getAsString();
    }
  }
}
