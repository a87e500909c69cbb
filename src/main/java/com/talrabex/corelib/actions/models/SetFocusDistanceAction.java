package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.actions.BaseAction;

/**
 * Sets a fixed camera focus distance, given in thousandths of the camera's focus unit.
 */
public class SetFocusDistanceAction extends BaseAction {
  @SerializedName("focusDistance")
  public float focusDistance;

  @Override
  public void parseJson(JsonObject jsonObject) {
    super.parseJson(jsonObject);
    // The key is required; a missing key or JSON null throws.
    focusDistance = jsonObject.get("focusDistance").getAsFloat();
  }
}
