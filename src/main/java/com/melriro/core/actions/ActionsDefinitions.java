/*
 * Keeps one shared registry that maps action name strings to ActionType entries, each pairing the
 * name with an action model class and a handler class. The first get call builds the instance.
 * Field initialization fills the map with the built-in entries from getMainActionTypes, and only
 * then does the constructor body merge in the map supplied by the flavor manager, so a flavor
 * entry with the same key replaces the built-in one. Afterwards the map is only read, through
 * getActionTypeForName, which looks up an entry by its exact name.
 */
package com.melriro.core.actions;

import com.melriro.core.actions.handlers.ChangeCampaignNameActionHandler;
import com.melriro.core.actions.handlers.ChangeExposureBiasActionHandler;
import com.melriro.core.actions.handlers.ChangeFlowActionHandler;
import com.melriro.core.actions.handlers.ChangeFocusToContinuesActionHandler;
import com.melriro.core.actions.handlers.ChangeFocusToFocusAreaActionHandler;
import com.melriro.core.actions.handlers.ChangeFocusToFocusOnScreenCenterActionHandler;
import com.melriro.core.actions.handlers.ChangeMenuIconColorActionHandler;
import com.melriro.core.actions.handlers.DeviceCalibrationV2MatrixDrawMarkersActionHandler;
import com.melriro.core.actions.handlers.ExitApplicationActionHandler;
import com.melriro.core.actions.handlers.GenerateNewTestIdActionHandler;
import com.melriro.core.actions.handlers.GoBackToPreviousVerificationPageActionHandler;
import com.melriro.core.actions.handlers.GoToNextPageActionHandler;
import com.melriro.core.actions.handlers.InstructionActionHandler;
import com.melriro.core.actions.handlers.InstructionWithTimerActionHandler;
import com.melriro.core.actions.handlers.OnTimeoutActionHandler;
import com.melriro.core.actions.handlers.OpenWebSocketActionHandler;
import com.melriro.core.actions.handlers.OpenWebviewActionHandler;
import com.melriro.core.actions.handlers.OpenWebviewWithFullPathActionHandler;
import com.melriro.core.actions.handlers.PlaySoundsActionHandler;
import com.melriro.core.actions.handlers.PresentIntercomMessangerActionHandler;
import com.melriro.core.actions.handlers.PresentPopUpActionHandler;
import com.melriro.core.actions.handlers.PublishPrescriptionActionHandler;
import com.melriro.core.actions.handlers.QRVerifyIdleActionHandler;
import com.melriro.core.actions.handlers.RemoveTagActionHandler;
import com.melriro.core.actions.handlers.ResetToVerifyActionHandler;
import com.melriro.core.actions.handlers.SetRepeatScanActionHandler;
import com.melriro.core.actions.handlers.SetTagActionHandler;
import com.melriro.core.actions.handlers.SetTargetsValidActionHandler;
import com.melriro.core.actions.handlers.ShowCheckMarkActionHandler;
import com.melriro.core.actions.handlers.ShowChekcmarkAndGoToPageActionHandler;
import com.melriro.core.actions.handlers.ShowFocusBorderActionHandler;
import com.melriro.core.actions.handlers.ShowPrescriptionOnVerifyActionHandler;
import com.melriro.core.actions.handlers.StartMobileProcessingActionHandler;
import com.melriro.core.actions.handlers.StartPdAnalyzeActionHandler;
import com.melriro.core.actions.handlers.StartSyncWatcherActionHandler;
import com.melriro.core.actions.handlers.StartTiltActionHandler;
import com.melriro.core.actions.handlers.StartTimerActionHandler;
import com.melriro.core.actions.handlers.StartVerticalObserverActionHandler;
import com.melriro.core.actions.handlers.StopSoundActionHandler;
import com.melriro.core.actions.handlers.TakeAnalyzeStillPicActionHandler;
import com.melriro.core.actions.handlers.ToggleTorchActionHandler;
import com.melriro.core.actions.handlers.TutorialIsDoneActionHandler;
import com.melriro.core.actions.models.ChangeCampaignNameAction;
import com.melriro.core.actions.models.ChangeExposureBiasAction;
import com.melriro.core.actions.models.ChangeFlowAction;
import com.melriro.core.actions.models.ChangeFocusToContinousAction;
import com.melriro.core.actions.models.ChangeFocusToFocusAreaAction;
import com.melriro.core.actions.models.ChangeFocusToFocusOnScreenCenterAction;
import com.melriro.core.actions.models.ChangeMenuIconColorAction;
import com.melriro.core.actions.models.DeviceCalibrationV2MatrixDrawMarkersAction;
import com.melriro.core.actions.models.ExitApplicationAction;
import com.melriro.core.actions.models.GenerateNewTestIdAction;
import com.melriro.core.actions.models.GoBackToPreviousVerificationPageAction;
import com.melriro.core.actions.models.GoToNextPageAction;
import com.melriro.core.actions.models.InstructionAction;
import com.melriro.core.actions.models.InstructionWithTimerAction;
import com.melriro.core.actions.models.OnTimeoutAction;
import com.melriro.core.actions.models.OpenWebSocketAction;
import com.melriro.core.actions.models.OpenWebviewAction;
import com.melriro.core.actions.models.OpenWebviewWithFullPathAction;
import com.melriro.core.actions.models.PlaySoundsAction;
import com.melriro.core.actions.models.PresentIntercomMessangerAction;
import com.melriro.core.actions.models.PresentPopUpAction;
import com.melriro.core.actions.models.PublishPrescriptionAction;
import com.melriro.core.actions.models.QRVerifyIdleAction;
import com.melriro.core.actions.models.RemoveTagAction;
import com.melriro.core.actions.models.ResetToVerifyAction;
import com.melriro.core.actions.models.SendNextSeriesMultitiltAction;
import com.melriro.core.actions.models.SetRepeatScanAction;
import com.melriro.core.actions.models.SetTagAction;
import com.melriro.core.actions.models.SetTargetsValidAction;
import com.melriro.core.actions.models.ShowCheckmarkAction;
import com.melriro.core.actions.models.ShowChekcmarkAndGoToPageAction;
import com.melriro.core.actions.models.ShowFocusBorderAction;
import com.melriro.core.actions.models.ShowPrescriptionOnVerifyAction;
import com.melriro.core.actions.models.StartMobileProcessingAction;
import com.melriro.core.actions.models.StartPdAnalyzeAction;
import com.melriro.core.actions.models.StartSyncWatcherAction;
import com.melriro.core.actions.models.StartTiltAction;
import com.melriro.core.actions.models.StartTimerAction;
import com.melriro.core.actions.models.StartVerticalObserverAction;
import com.melriro.core.actions.models.StopSoundAction;
import com.melriro.core.actions.models.TakeAnalyzeStillPicAction;
import com.melriro.core.actions.models.TakePdAnalyzePicAction;
import com.melriro.core.actions.models.TakePicAction;
import com.melriro.core.actions.models.ToggleTorchAction;
import com.melriro.core.actions.models.TutorialIsDoneAction;
import com.melriro.core.perflavor.PerFlavorManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The instance lives in a static field and is reused, so the merged map is built once. No shown
 * code adds or removes entries later, so a name absent from both sources stays unknown for the
 * rest of the run.
 */
public class ActionsDefinitions {

    /**
     * Stays null until the first get call, so the per-flavor lookup in the constructor happens on
     * that call rather than when the class loads.
     */
    private static ActionsDefinitions instance = null;

    /**
     * Returns the same object on every call after the first, because instance is only assigned
     * while it is still null.
     */
    public static ActionsDefinitions get() {
        // Creating the instance here also runs the flavor lookup. If that lookup throws, the
        // exception leaves get, instance stays null, and the next get call tries the whole
        // construction again.
        if (instance == null) {
            instance = new ActionsDefinitions();
        }
        return instance;
    }

    /**
     * By the time this body runs, the allActionTypesForFlavor initializer declared below has
     * already executed, because Java runs instance field initializers before the constructor body
     * wherever they sit in the source. The map therefore already holds every built-in entry here,
     * and the flavor entries are layered on top.
     */
    private ActionsDefinitions() {
        // The flavor map is merged by key, so its keys must use the same action name strings as
        // the built-in entries for getActionTypeForName to find them.
        Map<String, ActionType> perFlavorActionTypes = PerFlavorManager.get().getPerFlavorActionsManager().getPerFlavorActionTypes();
        // A null flavor map is skipped, leaving only the built-in entries. putAll overwrites on
        // equal keys, so a flavor that supplies its own "GoToNextPageAction" entry, for example
        // with a different handler class, replaces the built-in one, while every key it does not
        // mention keeps its built-in value.
        if (perFlavorActionTypes != null) {
            allActionTypesForFlavor.putAll(perFlavorActionTypes);
        }

    }

    /**
     * Filled by getMainActionTypes before the constructor body runs. Keys are matched exactly and
     * case-sensitively, because lookup is a plain HashMap get.
     */
    private Map<String, ActionType> allActionTypesForFlavor = getMainActionTypes();

    /**
     * Returns a fresh map on each call, built with an anonymous HashMap subclass whose instance
     * initializer performs the puts. In every entry the key equals the name handed to ActionType
     * and the simple name of the model class. That simple name is what BaseAction.getName returns
     * for a model that does not override it, so a parsed action's name leads back to its own
     * entry.
     */
    private Map<String, ActionType> getMainActionTypes() {
        return new HashMap<String, ActionType>() {{
            // Each put builds a new ActionType from the name, the model class and the handler
            // class, in that argument order.
            put("ChangeCampaignNameAction", new ActionType("ChangeCampaignNameAction", ChangeCampaignNameAction.class, ChangeCampaignNameActionHandler.class));
            put("ChangeExposureBiasAction", new ActionType("ChangeExposureBiasAction", ChangeExposureBiasAction.class, ChangeExposureBiasActionHandler.class));
            put("ChangeFlowAction", new ActionType("ChangeFlowAction", ChangeFlowAction.class, ChangeFlowActionHandler.class));
            // The key and the model class share one spelling and the handler class uses another.
            // Only the key matters for lookup, so incoming names must use the key's spelling.
            put("ChangeFocusToContinousAction", new ActionType("ChangeFocusToContinousAction", ChangeFocusToContinousAction.class, ChangeFocusToContinuesActionHandler.class));
            put("ChangeFocusToFocusAreaAction", new ActionType("ChangeFocusToFocusAreaAction", ChangeFocusToFocusAreaAction.class, ChangeFocusToFocusAreaActionHandler.class));
            put("ChangeFocusToFocusOnScreenCenterAction", new ActionType("ChangeFocusToFocusOnScreenCenterAction", ChangeFocusToFocusOnScreenCenterAction.class, ChangeFocusToFocusOnScreenCenterActionHandler.class));
            put("ChangeMenuIconColorAction", new ActionType("ChangeMenuIconColorAction", ChangeMenuIconColorAction.class, ChangeMenuIconColorActionHandler.class));
            put("DeviceCalibrationV2MatrixDrawMarkersAction", new ActionType("DeviceCalibrationV2MatrixDrawMarkersAction", DeviceCalibrationV2MatrixDrawMarkersAction.class, DeviceCalibrationV2MatrixDrawMarkersActionHandler.class));
            put("ExitApplicationAction", new ActionType("ExitApplicationAction", ExitApplicationAction.class, ExitApplicationActionHandler.class));
            put("GoBackToPreviousVerificationPageAction", new ActionType("GoBackToPreviousVerificationPageAction", GoBackToPreviousVerificationPageAction.class, GoBackToPreviousVerificationPageActionHandler.class));
            put("GoToNextPageAction", new ActionType("GoToNextPageAction", GoToNextPageAction.class, GoToNextPageActionHandler.class));
            put("InstructionAction", new ActionType("InstructionAction", InstructionAction.class, InstructionActionHandler.class));
            put("InstructionWithTimerAction", new ActionType("InstructionWithTimerAction", InstructionWithTimerAction.class, InstructionWithTimerActionHandler.class));
            put("OnTimeoutAction", new ActionType("OnTimeoutAction", OnTimeoutAction.class, OnTimeoutActionHandler.class));
            put("OpenWebSocketAction", new ActionType("OpenWebSocketAction", OpenWebSocketAction.class, OpenWebSocketActionHandler.class));
            put("OpenWebviewAction", new ActionType("OpenWebviewAction", OpenWebviewAction.class, OpenWebviewActionHandler.class));
            put("OpenWebviewWithFullPathAction", new ActionType("OpenWebviewWithFullPathAction", OpenWebviewWithFullPathAction.class, OpenWebviewWithFullPathActionHandler.class));
            put("PlaySoundsAction", new ActionType("PlaySoundsAction", PlaySoundsAction.class, PlaySoundsActionHandler.class));
            put("PresentIntercomMessangerAction", new ActionType("PresentIntercomMessangerAction", PresentIntercomMessangerAction.class, PresentIntercomMessangerActionHandler.class));
            put("PresentPopUpAction", new ActionType("PresentPopUpAction", PresentPopUpAction.class, PresentPopUpActionHandler.class));
            put("PublishPrescriptionAction", new ActionType("PublishPrescriptionAction", PublishPrescriptionAction.class, PublishPrescriptionActionHandler.class));
            put("QRVerifyIdleAction", new ActionType("QRVerifyIdleAction", QRVerifyIdleAction.class, QRVerifyIdleActionHandler.class));
            put("RemoveTagAction", new ActionType("RemoveTagAction", RemoveTagAction.class, RemoveTagActionHandler.class));
            put("ResetToVerifyAction", new ActionType("ResetToVerifyAction", ResetToVerifyAction.class, ResetToVerifyActionHandler.class));
            put("SetRepeatScanAction", new ActionType("SetRepeatScanAction", SetRepeatScanAction.class, SetRepeatScanActionHandler.class));
            put("SetTagAction", new ActionType("SetTagAction", SetTagAction.class, SetTagActionHandler.class));
            put("SetTargetsValidAction", new ActionType("SetTargetsValidAction", SetTargetsValidAction.class, SetTargetsValidActionHandler.class));
            // The handler class name differs from the key only in letter case, and lookups must
            // match the key.
            put("ShowCheckmarkAction", new ActionType("ShowCheckmarkAction", ShowCheckmarkAction.class, ShowCheckMarkActionHandler.class));
            // This key keeps the exact spelling of its own model class, which differs from the
            // ShowCheckmarkAction key above, so the two are separate entries.
            put("ShowChekcmarkAndGoToPageAction", new ActionType("ShowChekcmarkAndGoToPageAction", ShowChekcmarkAndGoToPageAction.class, ShowChekcmarkAndGoToPageActionHandler.class));
            put("ShowFocusBorderAction", new ActionType("ShowFocusBorderAction", ShowFocusBorderAction.class, ShowFocusBorderActionHandler.class));
            put("ShowPrescriptionOnVerifyAction", new ActionType("ShowPrescriptionOnVerifyAction", ShowPrescriptionOnVerifyAction.class, ShowPrescriptionOnVerifyActionHandler.class));
            put("StartMobileProcessingAction", new ActionType("StartMobileProcessingAction", StartMobileProcessingAction.class, StartMobileProcessingActionHandler.class));
            put("StartPdAnalyzeAction", new ActionType("StartPdAnalyzeAction", StartPdAnalyzeAction.class, StartPdAnalyzeActionHandler.class));
            put("StartSyncWatcherAction", new ActionType("StartSyncWatcherAction", StartSyncWatcherAction.class, StartSyncWatcherActionHandler.class));
            put("StartTiltAction", new ActionType("StartTiltAction", StartTiltAction.class, StartTiltActionHandler.class));
            put("StartTimerAction", new ActionType("StartTimerAction", StartTimerAction.class, StartTimerActionHandler.class));
            put("StartVerticalObserverAction", new ActionType("StartVerticalObserverAction", StartVerticalObserverAction.class, StartVerticalObserverActionHandler.class));
            put("StopSoundAction", new ActionType("StopSoundAction", StopSoundAction.class, StopSoundActionHandler.class));
            put("TakeAnalyzeStillPicAction", new ActionType("TakeAnalyzeStillPicAction", TakeAnalyzeStillPicAction.class, TakeAnalyzeStillPicActionHandler.class));
            put("ToggleTorchAction", new ActionType("ToggleTorchAction", ToggleTorchAction.class, ToggleTorchActionHandler.class));
            put("TutorialIsDoneAction", new ActionType("TutorialIsDoneAction", TutorialIsDoneAction.class, TutorialIsDoneActionHandler.class));

            // Sits outside the alphabetical block but behaves like any other entry, since a
            // HashMap keeps no insertion order.
            put("GenerateNewTestIdAction", new ActionType("GenerateNewTestIdAction", GenerateNewTestIdAction.class, GenerateNewTestIdActionHandler.class));
            // This entry and the next two pair a model class with a null handler class. A lookup
            // for any of these three names therefore returns an ActionType with no handler class
            // to instantiate, unless a flavor map has replaced the entry with one that has a
            // handler.
            put("SendNextSeriesMultitiltAction", new ActionType("SendNextSeriesMultitiltAction", SendNextSeriesMultitiltAction.class, null));
            put("TakePicAction", new ActionType("TakePicAction", TakePicAction.class, null));
            put("TakePdAnalyzePicAction", new ActionType("TakePdAnalyzePicAction", TakePdAnalyzePicAction.class, null));

        }};
    }

    /**
     * Returns the merged entry for the exact name, or null when neither the built-in nor the
     * flavor map holds that key, so callers must check the result before using its classes.
     */
    public ActionType getActionTypeForName(String actionName) {
        return allActionTypesForFlavor.get(actionName);
    }
}
