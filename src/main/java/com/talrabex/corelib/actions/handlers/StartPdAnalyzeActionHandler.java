/*
 * Moves the camera page into PD analysis. It halts the camera output, clears its handler, stops
 * the vertical observer and the scanner line, and tells PdErrorCheckerService that analysis has
 * started. It then runs the action's instruction through InstructionActionHandler. The handler is
 * given a Runnable that handles the first processing instruction and shows a check mark with that
 * instruction's sound. After the check mark, the Runnable removes the camera view and executes the
 * next page actions.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.InstructionAction;
import com.talrabex.corelib.actions.models.StartPdAnalyzeAction;
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sensor.OnSensorManagerListener;
import com.talrabex.corelib.actions.managers.PdErrorCheckerService;
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer;

public class StartPdAnalyzeActionHandler implements IActionHandler<StartPdAnalyzeAction> {
    @Override
    public void handle(final Activity activity, final StartPdAnalyzeAction startPdAnalyzeAction) {

        ICameraContainer currentActivity = (ICameraContainer) activity;

        currentActivity.getCameraFunctionalityWrapper().getCameraOutput().halt();
        currentActivity.getCameraFunctionalityWrapper().getCameraOutput().setHandler(null);
        ((OnSensorManagerListener) activity).stopVerticalObserver();
        currentActivity.getCameraView().stopScannerLine();
        PdErrorCheckerService.getInstance().onStartPdAnalyzeActionReceived();

        InstructionActionHandler instructionActionHandler = new InstructionActionHandler(new Runnable() {
            @Override
            public void run() {
                // processingInstructionActions must hold at least one element, and its first
                // element must be an InstructionAction. The same element is used again for the
                // check mark sound.
                new InstructionActionHandler().handle(activity, (InstructionAction) startPdAnalyzeAction.processingInstructionActions[0]);

                new ShowCheckMarkActionHandler().setSound(((InstructionAction) (startPdAnalyzeAction.processingInstructionActions[0])).getSound())
                        .after(new Runnable() {
                            @Override
                            public void run() {
                                ((ICameraContainer) activity).removeCameraView();
                                NextActionService.getInstance().executeActions(activity, startPdAnalyzeAction.nextPageAction);
                            }
                        }).handle(activity, null);
            }
        });

        instructionActionHandler.handle(activity, startPdAnalyzeAction.instructionAction);
        // The page view event is tracked right after the instruction handler is called, not from
        // the Runnable.
        MixpanelSDK.INSTANCE.trackEvent("pv mobile pd analyze instructions", "", MixpanelEventType.PV, MixpanelCategory.SERENITY);
    }
}
