/*
 * Describes a subflow step: a json name, a map of event names to string values, a description and
 * a page type. parseJson reads each of these only when its key is present and not JSON null. The
 * events map is converted with the shared Gson instance from GsonManager, and the page type goes
 * through SubFlowPageType.typeFromString.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.enums.SubFlowPageType;
import com.talrabex.corelib.jsExpression.GsonManager;

import java.util.HashMap;

public class SubflowStateAction extends BaseAction {

  @SerializedName("pageType")
  private SubFlowPageType subFlowPageType;

  public SubFlowPageType getSubFlowPageType() {
    return subFlowPageType;
  }

  public String getJsonName() {
    return jsonName;
  }

  private String jsonName;

  private HashMap<String, String> events = new HashMap<>();
  private String subflowDescription = "";

  public SubflowStateAction() {

  }

  @Override
  public void parseJson(JsonObject jsonObject) {
    super.parseJson(jsonObject);

    if (jsonObject.has("jsonName") && !jsonObject.get("jsonName").isJsonNull()) {
      jsonName = jsonObject.get("jsonName").getAsString();
    }

    if (jsonObject.has("events") && !jsonObject.get("events").isJsonNull()) {
      events = GsonManager.getInstance().getGson().fromJson(jsonObject.get("events"), new TypeToken<HashMap<String, String>>() {
      }.getType());
    }

    // events starts as an empty map, so this early return also needs the Gson conversion to have
    // produced null, as well as no jsonName; when it is taken, the description and page type keep
    // their current values.
    if (jsonName == null && events == null) {
      return;
    }

    if (jsonObject.has("subflowDescription") && !jsonObject.get("subflowDescription").isJsonNull()) {
      subflowDescription = jsonObject.get("subflowDescription").getAsString();
    }

    if (jsonObject.has("pageType") && !jsonObject.get("pageType").isJsonNull()) {
      // pageType is converted by hand with typeFromString here, not through the SerializedName
      // mapping on the field.
      subFlowPageType = SubFlowPageType.typeFromString(jsonObject.get("pageType").getAsString());
    }

  }

}
