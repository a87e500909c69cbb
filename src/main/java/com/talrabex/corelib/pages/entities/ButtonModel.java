package com.talrabex.corelib.pages.entities;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.actions.ActionAdapter;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEvent;

import java.io.Serializable;

public class ButtonModel implements Serializable{
    @SerializedName("buttonTitle")
    private String buttonTitle;

    @SerializedName("name")
    private String name;

    private BaseAction[] actions;

    @SerializedName("mixpanelEvent")
    private MixpanelEvent mixpanelEvent;

    public BaseAction[] getActions() {
        return actions;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public MixpanelEvent getMixpanelEvent() {
        return mixpanelEvent;
    }

    public String getName() {
        return name;
    }

    /**
     * Fields are read by hand from the JSON. Any field whose key is absent or JSON null stays
     * null.
     */
    public ButtonModel(JsonObject jsonObject) {
        try {
            // If getAsString() throws the caught exception, it is only logged and the title stays
            // null.
            if (jsonObject.has("buttonTitle") && !jsonObject.get("buttonTitle").isJsonNull()) {
                this.buttonTitle = jsonObject.get("buttonTitle").getAsString();
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }

        try {
            if (jsonObject.has("name") && !jsonObject.get("name").isJsonNull()) {
                this.name = jsonObject.get("name").getAsString();
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }

        try {
            // An absent key or a JSON null leaves actions null. A value that is not an array throws
            // IllegalStateException, which is caught and leaves actions null.
            if (jsonObject.has("buttonActions") && !jsonObject.get("buttonActions").isJsonNull()) {
                this.actions =
                        new ActionAdapter().parseToBaseActionArray(jsonObject.get("buttonActions").getAsJsonArray());
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // An absent "mixpanelEvent" leaves it null. Nothing here is caught, so a failure here
        // propagates out of the constructor.
        if (jsonObject.has("mixpanelEvent") && !jsonObject.get("mixpanelEvent").isJsonNull()) {
            mixpanelEvent = new MixpanelEvent(jsonObject.get("mixpanelEvent").getAsJsonObject());
        }
    }
}
