/*
 * Serializable button description holding display text, an action key and a MixpanelEvent, all set
 * by the constructor. The fields have package access, so classes in this package can change them
 * without going through the getters.
 */
package com.talrabex.corelib.pages.entities;

import com.talrabex.corelib.sdk.analytics.models.MixpanelEvent;

import java.io.Serializable;

public class PageButton implements Serializable {

    String text;
    String actionKey;
    MixpanelEvent actionEvent;

    public PageButton(String text, String actionKey, MixpanelEvent actionEvent) {
        this.text = text;
        this.actionKey = actionKey;
        this.actionEvent = actionEvent;
    }

    public String getText() {
        return text;
    }

    public String getActionKey() {
        return actionKey;
    }

    public MixpanelEvent getActionEvent() {
        return actionEvent;
    }
}
