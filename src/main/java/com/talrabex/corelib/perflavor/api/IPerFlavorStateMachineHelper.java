/*
 * Declares flavor-specific hooks into state-machine navigation: whether a state runs in a new
 * page, starting native flows and subflows, building a simulator from a context, supplying and
 * starting the GoEyes page, reporting test mode, and picking the next-page action for a transition
 * from an array of actions.
 */
package com.talrabex.corelib.perflavor.api;

import android.app.Activity;
import android.content.Context;

import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.models.GoToNextPageAction;
import com.talrabex.corelib.actions.models.Transition;
import com.talrabex.corelib.automation.IStateMachineSimulator;
import com.talrabex.corelib.pages.GlassesonPage;

public interface IPerFlavorStateMachineHelper {
    boolean shouldExecuteStateInNewPage(String pageId, String currentStateId, Transition transition);
    void startNativeFlow(Activity activity, String nextFlowName, String nextFlowId);
    IStateMachineSimulator getStateMachineSimulatorManager(Context appContext);
    GlassesonPage getGoEyesPage();
    void startGoEyesPage(Activity activity ,GlassesonPage state);
    boolean inTesingMode();
    void startSubflow(Activity activity, String subflowId);

    GoToNextPageAction getNextPageAction(BaseAction[] actions, Transition action);
}
