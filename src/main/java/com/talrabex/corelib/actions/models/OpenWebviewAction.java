/*
 * Reads a link and a title from JSON; both keys must be present and hold strings, since
 * getAsString is called on each with no null check.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.actions.BaseAction;

public class OpenWebviewAction extends BaseAction {

  @SerializedName("link")
  public String link;
  @SerializedName("title")
  public String title;

  @Override
  public void parseJson(JsonObject jsonObject) {
    super.parseJson(jsonObject);

    this.link = jsonObject.get("link").getAsString();
    this.title = jsonObject.get("title").getAsString();
  }
}
