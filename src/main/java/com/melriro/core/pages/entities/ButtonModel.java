/*
 * Builds a button description from a Gson JsonObject: a title, a name, an array of actions parsed
 * by ActionAdapter and an optional MixpanelEvent. Each key is read on its own, so a key that is
 * missing or JSON-null leaves only that field null while the others still load.
 */
package com.melriro.core.pages.entities;

import com.google.gson.JsonObject;
import com.melriro.core.actions.ActionAdapter;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEvent;

public class ButtonModel {
    private String buttonTitle;
    private BaseAction[] actions;
    private MixpanelEvent mixpanelEvent;
    private String name;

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
     * The first three reads catch their conversion exceptions, print the stack trace and move on
     * with the field left null. The mixpanelEvent read has no try block, so an exception thrown
     * there leaves the constructor.
     */
    public ButtonModel(JsonObject element) {
        try {
            if (element.has("buttonTitle")) {
                if (!element.get("buttonTitle").isJsonNull()) {
                    buttonTitle = element.get("buttonTitle").getAsString();
                }
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        try {
            if (element.has("name")) {
                if (!element.get("name").isJsonNull()) {
                    name = element.get("name").getAsString();
                }
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        try {
            // A buttonActions key that is present but JSON-null is skipped rather than passed to
            // getAsJsonArray, so actions stays null.
            if (element.has("buttonActions") && !element.get("buttonActions").isJsonNull()) {
                actions = new ActionAdapter().parseToBaseActionArray(element.get("buttonActions").getAsJsonArray());
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (element.has("mixpanelEvent") && !element.get("mixpanelEvent").isJsonNull()) {
            mixpanelEvent = new MixpanelEvent(element.get("mixpanelEvent").getAsJsonObject());
        }

    }
}
