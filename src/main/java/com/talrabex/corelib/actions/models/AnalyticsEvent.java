/*
 * Keeps an analytics event's name, either given directly or read from the eventName entry of a
 * Gson JSON object.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AnalyticsEvent implements java.io.Serializable {

    private String eventName;

    public AnalyticsEvent(String eventName) {
        this.eventName = eventName;
    }

    public AnalyticsEvent(JsonObject object) {
        // The name is worked out in a static helper because the call to this(...) must be the
        // constructor's first statement.
        this(getEventNameValue(object));
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * The eventName key must be present. A JSON null value gives an empty name.
     */
    private static String getEventNameValue(JsonObject object) {
        JsonElement eventNameJson = object.get("eventName");
        if (eventNameJson.isJsonNull()) {
            return "";
        }
        return eventNameJson.getAsString();
    }
}
