package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.TutorialIsDoneAction;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.server.repositories.TutorialRepository;

/**
 * Tells the server that the user finished the tutorial. The reply carries nothing to act on; an
 * error is only logged.
 */
public class TutorialIsDoneActionHandler implements IActionHandler<TutorialIsDoneAction> {
    private static final String TAG = TutorialIsDoneActionHandler.class.getSimpleName();

    @Override
    public void handle(final Activity activity, TutorialIsDoneAction action) {
        // Without a tutorial id, the action does nothing.
        if (action.getTutorialId() != null) {
            new TutorialRepository(activity.getApplicationContext()).doRequest(action.getTutorialId())
                    .subscribe(response -> Logger.d(TAG, "tutorial-is-done sent for " + action.getTutorialId()),
                            e -> Logger.e(TAG, "notifyServerThatTutorialIsFinished " + e.getMessage()));
        }
    }
}
