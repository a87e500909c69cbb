/*
 * Turns a server-described alert page into an Alert screen. handle pauses shared sound playback
 * and opens the alert activity. createAlert builds the Alert and saves each button's actions in
 * PageActionsHolder under the same key strings it gives the PageButton objects. Because
 * createAlert runs as an argument of showAlertActivity, the actions are saved before the alert
 * screen is opened.
 */
package com.talrabex.corelib.pages.handlers;

import android.app.Activity;

import com.talrabex.corelib.pages.IPageHandler;
import com.talrabex.corelib.pages.entities.Alert;
import com.talrabex.corelib.pages.entities.PageButton;
import com.talrabex.corelib.pages.enums.AlertType;
import com.talrabex.corelib.pages.models.AlertPage;
import com.talrabex.corelib.sdk.PageActionsHolder;
import com.talrabex.corelib.sound.SoundManager;
import com.talrabex.corelib.ui.managers.UIManager;

public class AlertPageHandler implements IPageHandler<AlertPage> {

    @Override
    public void handle(Activity activity, AlertPage page) {
        // Sound is paused before the alert is shown, so page audio already playing does not
        // continue under the alert.
        SoundManager.get().pause();
        UIManager.getInstance().showAlertActivity(activity, createAlert(activity, page), true);
    }

    public Alert createAlert(Activity activity, AlertPage page) {
        // The type is always SERVER_ERROR, whatever the page holds. The background image resource
        // has no null check, so the page must supply one. Each button is optional: when absent its
        // PageButton slot is null.
        Alert alert = new Alert(AlertType.SERVER_ERROR, page.getTitle(),
                page.getMessage(),
                page.getBackgroundImageResource().getDrawableRes(activity),
                page.getSoundResources(),
                page.getMixpanelEvent(),
                page.getButton() == null ? null : new PageButton(
                        page.getButton().getButtonTitle(),
                        "key_alert_button_action",
                        page.getButton().getMixpanelEvent()),
                page.getSecondaryButton() == null ? null : new PageButton(
                        page.getSecondaryButton().getButtonTitle(),
                        "key_alert_button_secondary_action",
                        page.getSecondaryButton().getMixpanelEvent())


        );
        // The key strings here must stay identical to those passed to the PageButton constructors
        // above. That shared key is the only link between a button and its saved actions. When a
        // button is absent, null is saved under its key.
        PageActionsHolder.get().saveAction("key_alert_button_action",
                page.getButton() != null ? page.getButton().getActions() : null);
        PageActionsHolder.get().saveAction("key_alert_button_secondary_action",
                page.getSecondaryButton() != null ? page.getSecondaryButton().getActions() : null);
        return alert;
    }
}
