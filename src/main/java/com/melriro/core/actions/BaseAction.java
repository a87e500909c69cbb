/*
 * Common base for action models: parseJson reads the required id and three optional analytics
 * events from a JSON object, and keeps the object for toString.
 */
package com.melriro.core.actions;

import com.google.gson.JsonObject;
import com.melriro.core.sdk.analytics.AnalyticsEvent;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEvent;

import java.io.Serializable;

public class BaseAction implements IAction, Serializable {

    /**
     * Transient, so after Java deserialization it is null and toString prints the null-json form.
     */
    private transient JsonObject json;
    public String id = "";

    public MixpanelEvent mixpanelEvent = null;
    public MixpanelEvent successMixpanelEvent;

    public AnalyticsEvent analyticsEvent;

    @Override
    public void parseJson(JsonObject json) {

        this.json = json;

        // A missing id makes json.get return null and this line throw, so every action JSON needs
        // an id.
        id = json.get("id").getAsString();
        // Each event is built only when its key is present and not JSON null. Otherwise the field
        // keeps its earlier value.
        if (json.has("mixpanelEvent") && !json.get("mixpanelEvent").isJsonNull()) {
            mixpanelEvent = new MixpanelEvent(json.get("mixpanelEvent").getAsJsonObject());
        }

        if (json.has("successMixpanelEvent") && !json.get("successMixpanelEvent").isJsonNull()) {
            successMixpanelEvent = new MixpanelEvent(json.get("successMixpanelEvent").getAsJsonObject());
        }

        if (json.has("analyticsEvent") && !json.get("analyticsEvent").isJsonNull()) {
            analyticsEvent = new AnalyticsEvent(json.get("analyticsEvent").getAsJsonObject());
        }
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + (json != null ? " [" + json.toString() + "]" : " [null json]");
    }
}
