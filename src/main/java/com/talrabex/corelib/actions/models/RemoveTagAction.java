/*
 * Reads a single tag string from JSON; the tag key must exist and hold a string.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.actions.BaseAction;

public class RemoveTagAction extends BaseAction {
  @SerializedName("tag")
  public String tag;

  @Override
  public void parseJson(JsonObject jsonObject) {
    super.parseJson(jsonObject);
    this.tag = jsonObject.get("tag").getAsString();
  }
}
