/*
 * Names an event, optionally together with a Transition. The event id can come from the
 * constructor, from setEventId or from parseJson; the transition only comes from parseJson.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.jsExpression.GsonManager;

public class StateEventAction extends BaseAction {

  private String eventId;
  private Transition transition;

  @Override
  public void parseJson(JsonObject jsonObject) {
    super.parseJson(jsonObject);
    // Both event and eventId are accepted; eventId is read second, so it wins when both are
    // present.
    if (jsonObject.has("event") && !jsonObject.get("event").isJsonNull()) {
      eventId = jsonObject.get("event").getAsString();
    }

    if (jsonObject.has("eventId") && !jsonObject.get("eventId").isJsonNull()) {
      eventId = jsonObject.get("eventId").getAsString();
    }

    if (jsonObject.has("transition") && !jsonObject.get("transition").isJsonNull()) {
      // The transition is mapped by reflection with the shared Gson instance from GsonManager
      // rather than read key by key like the other fields.
      transition = GsonManager.getInstance().getGson().fromJson(jsonObject.get("transition"), Transition.class);
    }

  }

  public StateEventAction() {
  }

  public StateEventAction(String eventId) {
    this.eventId = eventId;
  }

  public String getEventId() {
    return eventId;
  }

  public Transition getTransition() {
    return transition;
  }

  public void setEventId(String eventId) {
    this.eventId = eventId;
  }
}
