/*
 * Reads a link and an optional title from JSON. The title key must still exist, but a JSON null
 * value leaves title null; link must be a string.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.actions.BaseAction;

public class OpenWebviewWithFullPathAction extends BaseAction {

  @SerializedName("link")
  public String link;
  @SerializedName("title")
  public String title;

  @Override
  public void parseJson(JsonObject jsonObject) {
    super.parseJson(jsonObject);

    this.link = jsonObject.get("link").getAsString();
    if (!jsonObject.get("title").isJsonNull()) {
      this.title = jsonObject.get("title").getAsString();
    }
  }
}
