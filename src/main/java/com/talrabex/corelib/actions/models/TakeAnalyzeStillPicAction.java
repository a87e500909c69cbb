/*
 * Adds an isHighRes flag to the picture settings of TakePicAction and reads it after all the
 * parent keys; the key must exist, and JSON null keeps false.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class TakeAnalyzeStillPicAction extends TakePicAction {
  @SerializedName("isHighRes")
  public boolean isHighRes;

  @Override
  public void parseJson(JsonObject jsonObject) {
    super.parseJson(jsonObject);
    if (!jsonObject.get("isHighRes").isJsonNull()) {
      isHighRes = jsonObject.get("isHighRes").getAsBoolean();
    }
  }
}
