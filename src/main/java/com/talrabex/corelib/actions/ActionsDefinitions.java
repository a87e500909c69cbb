/*
 * Maps action names to ActionType records, so that a name resolves to an action model class and
 * the handler class paired with it. A single lazily created instance builds the table once: the
 * constructor fills a HashMap with the core entries from getMainActionTypes, then copies in
 * whatever map the per-flavor actions manager supplies. Flavor entries can add new names or
 * replace core entries that use the same key. Every core key is the simple class name of its model
 * class, the same string BaseAction.getName returns, so an action object's own name finds its
 * entry. After construction the table is only read, through getActionTypeForName.
 */
package com.talrabex.corelib.actions;

import com.talrabex.corelib.actions.handlers.ChangeCampaignNameActionHandler;
import com.talrabex.corelib.actions.handlers.ChangeExposureBiasActionHandler;
import com.talrabex.corelib.actions.handlers.ChangeFlowActionHandler;
import com.talrabex.corelib.actions.handlers.ChangeFocusToContinuesActionHandler;
import com.talrabex.corelib.actions.handlers.ChangeFocusToFocusAreaActionHandler;
import com.talrabex.corelib.actions.handlers.ChangeFocusToFocusOnScreenCenterActionHandler;
import com.talrabex.corelib.actions.handlers.ChangeMenuIconColorActionHandler;
import com.talrabex.corelib.actions.handlers.CheckTiltStatusActionHandler;
import com.talrabex.corelib.actions.handlers.DeviceCalibrationV2MatrixDrawMarkersActionHandler;
import com.talrabex.corelib.actions.handlers.ExitApplicationActionHandler;
import com.talrabex.corelib.actions.handlers.GenerateNewTestIdActionHandler;
import com.talrabex.corelib.actions.handlers.GoBackToPreviousVerificationPageActionHandler;
import com.talrabex.corelib.actions.handlers.GoToNextPageActionHandler;
import com.talrabex.corelib.actions.handlers.InstructionActionHandler;
import com.talrabex.corelib.actions.handlers.InstructionWithTimerActionHandler;
import com.talrabex.corelib.actions.handlers.OpenWebSocketActionHandler;
import com.talrabex.corelib.actions.handlers.OpenWebviewActionHandler;
import com.talrabex.corelib.actions.handlers.OpenWebviewWithFullPathActionHandler;
import com.talrabex.corelib.actions.handlers.PairingActionHandler;
import com.talrabex.corelib.actions.handlers.PlaySoundsActionHandler;
import com.talrabex.corelib.actions.handlers.PresentIntercomMessangerActionHandler;
import com.talrabex.corelib.actions.handlers.PresentPopUpActionHandler;
import com.talrabex.corelib.actions.handlers.PublishPrescriptionActionHandler;
import com.talrabex.corelib.actions.handlers.QRVerifyIdleActionHandler;
import com.talrabex.corelib.actions.handlers.RemoveTagActionHandler;
import com.talrabex.corelib.actions.handlers.ResetToVerifyActionHandler;
import com.talrabex.corelib.actions.handlers.SendNextImageActionHandler;
import com.talrabex.corelib.actions.handlers.SendNextSeriesMultitiltActionHandler;
import com.talrabex.corelib.actions.handlers.SetFocusDistanceActionHandler;
import com.talrabex.corelib.actions.handlers.SetRepeatScanActionHandler;
import com.talrabex.corelib.actions.handlers.SetFlagActionHandler;
import com.talrabex.corelib.actions.handlers.SetTagActionHandler;
import com.talrabex.corelib.actions.handlers.SetTargetsValidActionHandler;
import com.talrabex.corelib.actions.handlers.ShowCheckMarkActionHandler;
import com.talrabex.corelib.actions.handlers.ShowChekcmarkAndGoToPageActionHandler;
import com.talrabex.corelib.actions.handlers.ShowFocusBorderActionHandler;
import com.talrabex.corelib.actions.handlers.ShowPrescriptionOnVerifyActionHandler;
import com.talrabex.corelib.actions.handlers.StartMobileProcessingActionHandler;
import com.talrabex.corelib.actions.handlers.StartPdAnalyzeActionHandler;
import com.talrabex.corelib.actions.handlers.StartSyncWatcherActionHandler;
import com.talrabex.corelib.actions.handlers.StartTiltActionHandler;
import com.talrabex.corelib.actions.handlers.StartTimerActionHandler;
import com.talrabex.corelib.actions.handlers.StartVerticalObserverActionHandler;
import com.talrabex.corelib.actions.handlers.StateEventActionHandler;
import com.talrabex.corelib.actions.handlers.StopSoundActionHandler;
import com.talrabex.corelib.actions.handlers.ToggleTorchActionHandler;
import com.talrabex.corelib.actions.handlers.TutorialIsDoneActionHandler;
import com.talrabex.corelib.actions.models.ChangeCampaignNameAction;
import com.talrabex.corelib.actions.models.ChangeExposureBiasAction;
import com.talrabex.corelib.actions.models.ChangeFlowAction;
import com.talrabex.corelib.actions.models.ChangeFocusToContinousAction;
import com.talrabex.corelib.actions.models.ChangeFocusToFocusAreaAction;
import com.talrabex.corelib.actions.models.ChangeFocusToFocusOnScreenCenterAction;
import com.talrabex.corelib.actions.models.ChangeMenuIconColorAction;
import com.talrabex.corelib.actions.models.CheckTiltStatusAction;
import com.talrabex.corelib.actions.models.DeviceCalibrationV2MatrixDrawMarkersAction;
import com.talrabex.corelib.actions.models.ExitApplicationAction;
import com.talrabex.corelib.actions.models.GenerateNewTestIdAction;
import com.talrabex.corelib.actions.models.GoBackToPreviousVerificationPageAction;
import com.talrabex.corelib.actions.models.GoToNextPageAction;
import com.talrabex.corelib.actions.models.InstructionAction;
import com.talrabex.corelib.actions.models.InstructionWithTimerAction;
import com.talrabex.corelib.actions.models.OpenWebSocketAction;
import com.talrabex.corelib.actions.models.OpenWebviewAction;
import com.talrabex.corelib.actions.models.OpenWebviewWithFullPathAction;
import com.talrabex.corelib.actions.models.PairingAction;
import com.talrabex.corelib.actions.models.PlaySoundsAction;
import com.talrabex.corelib.actions.models.PresentIntercomMessangerAction;
import com.talrabex.corelib.actions.models.PresentPopUpAction;
import com.talrabex.corelib.actions.models.PublishPrescriptionAction;
import com.talrabex.corelib.actions.models.QRVerifyIdleAction;
import com.talrabex.corelib.actions.models.RemoveTagAction;
import com.talrabex.corelib.actions.models.ResetToVerifyAction;
import com.talrabex.corelib.actions.models.SendNextImageAction;
import com.talrabex.corelib.actions.models.SendNextSeriesMultitiltAction;
import com.talrabex.corelib.actions.models.SetFocusDistanceAction;
import com.talrabex.corelib.actions.models.SetRepeatScanAction;
import com.talrabex.corelib.actions.models.SetFlagAction;
import com.talrabex.corelib.actions.models.SetTagAction;
import com.talrabex.corelib.actions.models.SetTargetsValidAction;
import com.talrabex.corelib.actions.models.ShowCheckmarkAction;
import com.talrabex.corelib.actions.models.ShowChekcmarkAndGoToPageAction;
import com.talrabex.corelib.actions.models.ShowFocusBorderAction;
import com.talrabex.corelib.actions.models.ShowPrescriptionOnVerifyAction;
import com.talrabex.corelib.actions.models.StartMobileProcessingAction;
import com.talrabex.corelib.actions.models.StartPdAnalyzeAction;
import com.talrabex.corelib.actions.models.StartSyncWatcherAction;
import com.talrabex.corelib.actions.models.StartTiltAction;
import com.talrabex.corelib.actions.models.StartTimerAction;
import com.talrabex.corelib.actions.models.StartVerticalObserverAction;
import com.talrabex.corelib.actions.models.StateEventAction;
import com.talrabex.corelib.actions.models.StopSoundAction;
import com.talrabex.corelib.actions.models.TakePdAnalyzePicAction;
import com.talrabex.corelib.actions.models.TakePicAction;
import com.talrabex.corelib.actions.models.ToggleTorchAction;
import com.talrabex.corelib.actions.models.TutorialIsDoneAction;
import com.talrabex.corelib.perflavor.PerFlavorManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one shared name-to-ActionType table, kept in the private map field and built entirely
 * inside the private constructor. No public method adds, removes or rebuilds entries, so a new
 * action type needs an entry either in getMainActionTypes or in the per-flavor map.
 */
public class ActionsDefinitions {

    //region singleton stuff
    private static ActionsDefinitions instance;

    /**
     * Returns the shared instance and creates it on the first call. That first call is what builds
     * the table and reads the per-flavor types, so the flavor manager must already be able to
     * supply them by then. Flavor types that appear after that point are not picked up.
     */
    public static ActionsDefinitions get() {
        if (instance == null)
            instance = new ActionsDefinitions();
        return instance;
    }
    //endregion singleton stuff

    //region members

    private Map<String, ActionType> allActionTypesForFlavor;
    //endregion members

    //region c'tor

    private ActionsDefinitions() {
        // The core map must be mutable, because the per-flavor entries are merged straight into it
        // on the next lines. It becomes the map field itself, so a single table holds both core
        // and flavor entries.
        this.allActionTypesForFlavor = getMainActionTypes();
        // Read only once, here. putAll copies the entries into the table, so later additions to or
        // removals from the per-flavor map are not seen by lookups.
        Map<String, ActionType> perFlavorActionTypes = PerFlavorManager.get().getPerFlavorActionsManager().getPerFlavorActionTypes();
        // A null per-flavor map means the flavor adds nothing, and the table then holds just the
        // core entries; an empty map has the same effect through putAll.
        if(perFlavorActionTypes != null) {
            // putAll overwrites on equal keys. A flavor that registers a name already used by a
            // core entry, for example ChangeFlowAction, replaces the core model and handler for
            // that name rather than adding a second entry.
            allActionTypesForFlavor.putAll(perFlavorActionTypes);
        }
    }

    //endregion c'tor

    private Map<String, ActionType> getMainActionTypes() {
        // Builds the core entries with double-brace initialization: an anonymous HashMap subclass
        // whose instance initializer runs the put calls right after the map is constructed. Every
        // entry follows one pattern: the key and the ActionType's name are both the model class's
        // getSimpleName(), followed by the model class and its handler class. Because keys come
        // from getSimpleName(), renaming a model class changes the name it is found under, and
        // callers that still pass the old name get null.
        return new HashMap<String, ActionType>() {{
            // Example of the pattern: ChangeCampaignNameAction.class.getSimpleName() is the string
            // ChangeCampaignNameAction, so getActionTypeForName("ChangeCampaignNameAction")
            // returns this ActionType, which pairs the ChangeCampaignNameAction model with
            // ChangeCampaignNameActionHandler. Entry order has no effect on lookups, since a
            // HashMap keeps no insertion order and every key here is a distinct class name.
            put(ChangeCampaignNameAction.class.getSimpleName(), new ActionType(ChangeCampaignNameAction.class.getSimpleName(), ChangeCampaignNameAction.class, ChangeCampaignNameActionHandler.class));
            put(ChangeExposureBiasAction.class.getSimpleName(), new ActionType(ChangeExposureBiasAction.class.getSimpleName(), ChangeExposureBiasAction.class, ChangeExposureBiasActionHandler.class));
            put(ChangeFlowAction.class.getSimpleName(), new ActionType(ChangeFlowAction.class.getSimpleName(), ChangeFlowAction.class, ChangeFlowActionHandler.class));
            // The key comes from the model class, so this entry is found under
            // ChangeFocusToContinousAction, spelled as the model class is, even though the handler
            // class is spelled ChangeFocusToContinuesActionHandler.
            put(ChangeFocusToContinousAction.class.getSimpleName(), new ActionType(ChangeFocusToContinousAction.class.getSimpleName(), ChangeFocusToContinousAction.class, ChangeFocusToContinuesActionHandler.class));
            put(SetFocusDistanceAction.class.getSimpleName(), new ActionType(SetFocusDistanceAction.class.getSimpleName(), SetFocusDistanceAction.class, SetFocusDistanceActionHandler.class));
            put(ChangeFocusToFocusAreaAction.class.getSimpleName(), new ActionType(ChangeFocusToFocusAreaAction.class.getSimpleName(), ChangeFocusToFocusAreaAction.class, ChangeFocusToFocusAreaActionHandler.class));
            put(ChangeFocusToFocusOnScreenCenterAction.class.getSimpleName(), new ActionType(ChangeFocusToFocusOnScreenCenterAction.class.getSimpleName(), ChangeFocusToFocusOnScreenCenterAction.class, ChangeFocusToFocusOnScreenCenterActionHandler.class));
            put(ChangeMenuIconColorAction.class.getSimpleName(), new ActionType(ChangeMenuIconColorAction.class.getSimpleName(), ChangeMenuIconColorAction.class, ChangeMenuIconColorActionHandler.class));
            put(DeviceCalibrationV2MatrixDrawMarkersAction.class.getSimpleName(), new ActionType(DeviceCalibrationV2MatrixDrawMarkersAction.class.getSimpleName(), DeviceCalibrationV2MatrixDrawMarkersAction.class, DeviceCalibrationV2MatrixDrawMarkersActionHandler.class));
            put(ExitApplicationAction.class.getSimpleName(), new ActionType(ExitApplicationAction.class.getSimpleName(), ExitApplicationAction.class, ExitApplicationActionHandler.class));
            put(GoBackToPreviousVerificationPageAction.class.getSimpleName(), new ActionType(GoBackToPreviousVerificationPageAction.class.getSimpleName(), GoBackToPreviousVerificationPageAction.class, GoBackToPreviousVerificationPageActionHandler.class));
            put(GoToNextPageAction.class.getSimpleName(), new ActionType(GoToNextPageAction.class.getSimpleName(), GoToNextPageAction.class, GoToNextPageActionHandler.class));
            put(InstructionAction.class.getSimpleName(), new ActionType(InstructionAction.class.getSimpleName(), InstructionAction.class, InstructionActionHandler.class));
            put(InstructionWithTimerAction.class.getSimpleName(), new ActionType(InstructionWithTimerAction.class.getSimpleName(), InstructionWithTimerAction.class, InstructionWithTimerActionHandler.class));
            put(OpenWebSocketAction.class.getSimpleName(), new ActionType(OpenWebSocketAction.class.getSimpleName(), OpenWebSocketAction.class, OpenWebSocketActionHandler.class));
            put(OpenWebviewAction.class.getSimpleName(), new ActionType(OpenWebviewAction.class.getSimpleName(), OpenWebviewAction.class, OpenWebviewActionHandler.class));
            put(OpenWebviewWithFullPathAction.class.getSimpleName(), new ActionType(OpenWebviewWithFullPathAction.class.getSimpleName(),OpenWebviewWithFullPathAction.class, OpenWebviewWithFullPathActionHandler.class));
            put(PlaySoundsAction.class.getSimpleName(), new ActionType(PlaySoundsAction.class.getSimpleName(), PlaySoundsAction.class, PlaySoundsActionHandler.class));
            put(PresentIntercomMessangerAction.class.getSimpleName(), new ActionType(PresentIntercomMessangerAction.class.getSimpleName(), PresentIntercomMessangerAction.class, PresentIntercomMessangerActionHandler.class));
            put(PresentPopUpAction.class.getSimpleName(), new ActionType(PresentPopUpAction.class.getSimpleName(), PresentPopUpAction.class, PresentPopUpActionHandler.class));
            put(PublishPrescriptionAction.class.getSimpleName(), new ActionType(PublishPrescriptionAction.class.getSimpleName(), PublishPrescriptionAction.class, PublishPrescriptionActionHandler.class));
            put(QRVerifyIdleAction.class.getSimpleName(), new ActionType(QRVerifyIdleAction.class.getSimpleName(), QRVerifyIdleAction.class, QRVerifyIdleActionHandler.class));
            put(RemoveTagAction.class.getSimpleName(), new ActionType(RemoveTagAction.class.getSimpleName(), RemoveTagAction.class, RemoveTagActionHandler.class));
            put(ResetToVerifyAction.class.getSimpleName(), new ActionType(ResetToVerifyAction.class.getSimpleName(), ResetToVerifyAction.class, ResetToVerifyActionHandler.class));
            put(SetRepeatScanAction.class.getSimpleName(), new ActionType(SetRepeatScanAction.class.getSimpleName(), SetRepeatScanAction.class, SetRepeatScanActionHandler.class));
            put(SetFlagAction.class.getSimpleName(), new ActionType(SetFlagAction.class.getSimpleName(), SetFlagAction.class, SetFlagActionHandler.class));
            put(SetTagAction.class.getSimpleName(), new ActionType(SetTagAction.class.getSimpleName(), SetTagAction.class, SetTagActionHandler.class));
            put(SetTargetsValidAction.class.getSimpleName(), new ActionType(SetTargetsValidAction.class.getSimpleName(), SetTargetsValidAction.class, SetTargetsValidActionHandler.class));
            // Here too the key follows the model's spelling, ShowCheckmarkAction, while the
            // handler class is ShowCheckMarkActionHandler with a capital M. A name must match the
            // key exactly, because String keys in a HashMap compare case-sensitively.
            put(ShowCheckmarkAction.class.getSimpleName(), new ActionType(ShowCheckmarkAction.class.getSimpleName(), ShowCheckmarkAction.class, ShowCheckMarkActionHandler.class));
            // Registered under ShowChekcmarkAndGoToPageAction, exactly as the model class is
            // named; a lookup with any other spelling of this name returns null.
            put(ShowChekcmarkAndGoToPageAction.class.getSimpleName(), new ActionType(ShowChekcmarkAndGoToPageAction.class.getSimpleName(), ShowChekcmarkAndGoToPageAction.class, ShowChekcmarkAndGoToPageActionHandler.class));
            put(ShowFocusBorderAction.class.getSimpleName(), new ActionType(ShowFocusBorderAction.class.getSimpleName(), ShowFocusBorderAction.class, ShowFocusBorderActionHandler.class));
            put(ShowPrescriptionOnVerifyAction.class.getSimpleName(), new ActionType(ShowPrescriptionOnVerifyAction.class.getSimpleName(), ShowPrescriptionOnVerifyAction.class, ShowPrescriptionOnVerifyActionHandler.class));
            put(StartMobileProcessingAction.class.getSimpleName(), new ActionType(StartMobileProcessingAction.class.getSimpleName(), StartMobileProcessingAction.class, StartMobileProcessingActionHandler.class));
            put(StartPdAnalyzeAction.class.getSimpleName(), new ActionType(StartPdAnalyzeAction.class.getSimpleName(), StartPdAnalyzeAction.class, StartPdAnalyzeActionHandler.class));
            put(StartSyncWatcherAction.class.getSimpleName(), new ActionType(StartSyncWatcherAction.class.getSimpleName(), StartSyncWatcherAction.class, StartSyncWatcherActionHandler.class));
            put(StartTiltAction.class.getSimpleName(), new ActionType(StartTiltAction.class.getSimpleName(), StartTiltAction.class, StartTiltActionHandler.class));
            put(StartTimerAction.class.getSimpleName(), new ActionType(StartTimerAction.class.getSimpleName(), StartTimerAction.class, StartTimerActionHandler.class));
            put(StartVerticalObserverAction.class.getSimpleName(), new ActionType(StartVerticalObserverAction.class.getSimpleName(), StartVerticalObserverAction.class, StartVerticalObserverActionHandler.class));
            put(StateEventAction.class.getSimpleName(), new ActionType(StateEventAction.class.getSimpleName(), StateEventAction.class, StateEventActionHandler.class));
            put(StopSoundAction.class.getSimpleName(), new ActionType(StopSoundAction.class.getSimpleName(), StopSoundAction.class, StopSoundActionHandler.class));
            put(ToggleTorchAction.class.getSimpleName(), new ActionType(ToggleTorchAction.class.getSimpleName(), ToggleTorchAction.class, ToggleTorchActionHandler.class));
            put(TutorialIsDoneAction.class.getSimpleName(), new ActionType(TutorialIsDoneAction.class.getSimpleName(), TutorialIsDoneAction.class, TutorialIsDoneActionHandler.class));
            put(GenerateNewTestIdAction.class.getSimpleName(), new ActionType(GenerateNewTestIdAction.class.getSimpleName(), GenerateNewTestIdAction.class, GenerateNewTestIdActionHandler.class));
            put(SendNextSeriesMultitiltAction.class.getSimpleName(), new ActionType(SendNextSeriesMultitiltAction.class.getSimpleName(), SendNextSeriesMultitiltAction.class, SendNextSeriesMultitiltActionHandler.class));
            put(CheckTiltStatusAction.class.getSimpleName(), new ActionType(CheckTiltStatusAction.class.getSimpleName(), CheckTiltStatusAction.class, CheckTiltStatusActionHandler.class));
            // Unlike the entries above, this one passes null as the handler class, so the name
            // TakePicAction resolves to its model class but is given no handler class here.
            put(TakePicAction.class.getSimpleName(), new ActionType(TakePicAction.class.getSimpleName(), TakePicAction.class, null));
            // TakePdAnalyzePicAction is the other entry given a null handler class, in the same
            // way as TakePicAction just above.
            put(TakePdAnalyzePicAction.class.getSimpleName(), new ActionType(TakePdAnalyzePicAction.class.getSimpleName(), TakePdAnalyzePicAction.class, null));
            put(SendNextImageAction.class.getSimpleName(), new ActionType(SendNextImageAction.class.getSimpleName(), SendNextImageAction.class, SendNextImageActionHandler.class));
             // put overwrites an existing key, so if a model class were listed twice, only the
             // last ActionType for it would remain in the map.
             put(PairingAction.class.getSimpleName(), new ActionType(PairingAction.class.getSimpleName(), PairingAction.class, PairingActionHandler.class));
        }};
    }

    /**
     * Resolves an action name, such as the value BaseAction.getName returns, to its ActionType.
     * Names are matched exactly and case-sensitively. An unknown name returns null rather than
     * throwing, so callers need to check the result.
     */
    public ActionType getActionTypeForName(String actionName) {
        // A plain HashMap.get on the merged table. For example, "StartTimerAction" returns the
        // StartTimerAction/StartTimerActionHandler entry unless a flavor replaced it, while
        // "startTimerAction" returns null.
        return allActionTypesForFlavor.get(actionName);
    }


}
