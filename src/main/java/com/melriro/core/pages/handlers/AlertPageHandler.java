/*
 * Turns an alert page into an Alert and opens the alert activity. It pauses sound, then builds up
 * to two PageButtons, each carrying a string key rather than actions. The matching button actions
 * are stored in PageActionsHolder under those same keys. Each key passed to a PageButton must
 * equal the one its actions are saved under; changing one without the other breaks that pairing.
 */
package com.melriro.core.pages.handlers;

import android.app.Activity;

import com.melriro.core.pages.IPageHandler;
import com.melriro.core.pages.entities.Alert;
import com.melriro.core.pages.entities.PageButton;
import com.melriro.core.pages.models.AlertPage;
import com.melriro.core.sdk.PageActionsHolder;
import com.melriro.core.sound.SoundManager;
import com.melriro.core.ui.UIManager;

public class AlertPageHandler implements IPageHandler<AlertPage> {

    @Override
    public void handle(Activity activity, AlertPage alertPage) {

        SoundManager.get().pause();

        // A missing primary or secondary button becomes a null PageButton instead of an error, and
        // the background drawable is resolved against the calling activity here.
        Alert alert = new Alert(alertPage.getTitle(),
                alertPage.getMessage(),
                alertPage.getBackgroundImageResource().getDrawableRes(activity),
                alertPage.getSoundResources(),
                alertPage.getMixpanelEvent(),
                alertPage.getButton() == null ?  null : new PageButton(alertPage.getButton().getButtonTitle(),
                        "key_alert_button_action",
                        alertPage.getButton().getMixpanelEvent()),
                alertPage.getSecondaryButton() == null ?  null : new PageButton(alertPage.getSecondaryButton().getButtonTitle(),
                        "key_alert_button_secondary_action",
                        alertPage.getSecondaryButton().getMixpanelEvent()));

        // saveAction is called for both keys on every alert, with null passed when that button is
        // absent.
        PageActionsHolder.get().saveAction("key_alert_button_action", alertPage.getButton() != null ? alertPage.getButton().getActions() : null);
        PageActionsHolder.get().saveAction("key_alert_button_secondary_action", alertPage.getSecondaryButton() != null ? alertPage.getSecondaryButton().getActions() : null);

        // The actions are saved before the activity is started, so they are already stored when
        // the alert appears.
        UIManager.getInstance().showAlertActivity(activity, alert, true);
    }
}
