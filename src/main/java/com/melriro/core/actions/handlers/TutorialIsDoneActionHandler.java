/*
 * Ends a tutorial by sending a copy-tutorial request through RequestsManager. This happens only
 * when the action carries a tutorial id; with a null id nothing is sent.
 */
package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.TutorialIsDoneAction;
import com.melriro.core.server.requests.RequestsManager;

public class TutorialIsDoneActionHandler implements IActionHandler<TutorialIsDoneAction> {

    @Override
    public void handle(final Activity activity, TutorialIsDoneAction action) {

        if (action.getTutorialId() != null) {
            RequestsManager.get().copyGlassTutorialRequest(activity, action);
        }
    }

}
