/*
 * Fallback state-machine hooks with no flavor-specific behaviour: states never run in a new page,
 * native flows, subflows and GoEyes pages are not started, test mode is off, and the GoEyes page
 * and next-page action are both null. Only the simulator getter does any work.
 */
package com.talrabex.corelib.perflavor.default_impl;

import android.app.Activity;
import android.content.Context;

import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.models.GoToNextPageAction;
import com.talrabex.corelib.actions.models.Transition;
import com.talrabex.corelib.automation.IStateMachineSimulator;
import com.talrabex.corelib.automation.StateMachineSimulatorManager;
import com.talrabex.corelib.pages.GlassesonPage;
import com.talrabex.corelib.perflavor.api.IPerFlavorStateMachineHelper;

public class DefaultPerFlavorStateMachineHelper implements IPerFlavorStateMachineHelper {
    @Override
    public boolean shouldExecuteStateInNewPage(String pageId, String currentStateId, Transition transition) {
        return false;
    }

    @Override
    public void startNativeFlow(Activity activity, String nextFlowName, String nextFlowId) {

    }

    @Override
    public IStateMachineSimulator getStateMachineSimulatorManager(Context context) {
        // Builds a new simulator on every call without using the context, so a caller that needs
        // one shared simulator must keep the returned instance.
        return new StateMachineSimulatorManager();
    }

    @Override
    public GlassesonPage getGoEyesPage() {
        return null;
    }

    @Override
    public void startGoEyesPage(Activity activity, GlassesonPage state) {

    }

    @Override
    public boolean inTesingMode() {
        return false;
    }

    @Override
    public void startSubflow(Activity activity, String subflowName) {

    }

    @Override
    public GoToNextPageAction getNextPageAction(BaseAction[] actions, Transition action) {
        return null;
    }
}
