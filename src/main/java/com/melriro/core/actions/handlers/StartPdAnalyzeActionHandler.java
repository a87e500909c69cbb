package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.NextActionService;
import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.InstructionAction;
import com.melriro.core.actions.models.StartPdAnalyzeAction;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelCategory;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sensor.OnSensorManagerListener;
import com.melriro.core.specific.PdErrorCheckerService;
import com.melriro.core.ui.abstractionlayer.ICameraContainer;

public class StartPdAnalyzeActionHandler implements IActionHandler<StartPdAnalyzeAction> {
    @Override
    public void handle(final Activity activity, final StartPdAnalyzeAction startPdAnalyzeAction) {

        ICameraContainer currentActivity = (ICameraContainer) activity;

        // Capture is halted and detached, vertical observation and the scanner line stopped, all
        // before any instruction shows.
        currentActivity.getCameraFunctionalityWrapper().getCameraOutput().halt();
        currentActivity.getCameraFunctionalityWrapper().getCameraOutput().setHandler(null);
        ((OnSensorManagerListener) activity).stopVerticalObserver();
        currentActivity.getCameraView().stopScannerLine();
        PdErrorCheckerService.getInstance().onStartPdAnalyzeActionReceived();

        // A continuation is handed to this handler. It shows processing instruction 0, then a
        // check mark using that instruction's sound.
        InstructionActionHandler instructionActionHandler = new InstructionActionHandler(new Runnable() {
            @Override
            public void run() {
                // processingInstructionActions needs at least one element, and element 0 must be
                // an InstructionAction, or this throws.
                new InstructionActionHandler().handle(activity, (InstructionAction) startPdAnalyzeAction.processingInstructionActions[0]);

                new ShowCheckMarkActionHandler().setSound(((InstructionAction) (startPdAnalyzeAction.processingInstructionActions[0])).getSound())
                        .after(new Runnable() {
                            @Override
                            public void run() {
                                ((ICameraContainer) activity).removeCameraView();
                                // The camera view is removed only after the check mark completes.
                                // The next page actions run after that removal.
                                NextActionService.getInstance().executeActions(activity, startPdAnalyzeAction.nextPageAction);
                            }
                        }).handle(activity, null);
            }
        });

        instructionActionHandler.handle(activity, startPdAnalyzeAction.instructionAction);
        MixpanelWrapper mixpanelWrapper = MixpanelWrapper.getInstance(activity);
        mixpanelWrapper.trackEvent("pv mobile pd analyze instructions", "", MixpanelEventType.PV, MixpanelCategory.SERENITY);
    }
}
