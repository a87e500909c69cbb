/*
 * Handles a timeout action by asking the server, through RequestsManager, for follow-up actions at
 * the action's url. When the response arrives, the sound orchestrator is reset and the returned
 * actions are run on the same activity.
 */
package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.android.volley.Response;
import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.sound.Orchestrator2;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.IActionHandler;
import com.melriro.core.actions.models.OnTimeoutAction;
import com.melriro.core.server.requests.RequestsManager;

public class OnTimeoutActionHandler implements IActionHandler<OnTimeoutAction> {
    @Override
    public void handle(final Activity activity, OnTimeoutAction instructionAction) {
        RequestsManager.get().sendOnTimeoutRequest(activity, instructionAction.url, new Response.Listener<BaseAction[]>() {

            @Override
            public void onResponse(BaseAction[] response) {
                // The reset comes before the returned actions start, so they begin from a cleared
                // orchestrator.
                Orchestrator2.getInstance().reset();
                NextActionService.getInstance().executeActions(activity, response);
            }
        });
    }
}
