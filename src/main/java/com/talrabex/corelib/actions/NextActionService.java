/*
 * Keeps the action lists produced by mobile init and page flow, and runs actions through handlers
 * looked up in ActionProvider. One eagerly created instance is shared; setters store the given
 * arrays and put entries into the maps, replacing any existing value for the same key.
 * executeActions sends each non-null action through runOnUiThread, which runs it at once when
 * called on the UI thread and queues it otherwise, so handlers run in array order. freeCamera
 * decides from an action list whether the camera can be released and remembers that answer for
 * isNeedToFreeCamera.
 */
package com.talrabex.corelib.actions;

import android.app.Activity;

import com.talrabex.corelib.actions.ActionProvider;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.GoToNextPageAction;
import com.talrabex.corelib.actions.models.StartPdAnalyzeAction;
import com.talrabex.corelib.actions.models.StartTiltAction;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sdk.api.enums.GoEyesFlows;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.preferences.Preferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class NextActionService {
    private static final String TAG = "NextActionService";
    /**
     * Created at class load, so getInstance never returns null and needs no locking.
     */
    private static NextActionService instance = new NextActionService();

    private BaseAction lastVerificationPageAction;
    private BaseAction[] deviceCalibrationMatrixActions, cameraReadyActions;
    /**
     * Starts as an empty BaseAction rather than null, so getCurrentAction has a value before any
     * page is set.
     */
    private BaseAction currentPageAction = new BaseAction();
    private Map<GlassesOnSdkFlow, BaseAction[]> mobileInitAvailableFlowsActions = new HashMap<>();
    private BaseAction[] mobileInitFirstFlowActions;
    private Map<GoEyesFlows, BaseAction[]> mobileInitMenuActions = new HashMap<>();
    private Map<String, JSONObject> mobileInitNativeFlows = new HashMap<>();
    /**
     * Written under the lock in freeCamera but read without it by isNeedToFreeCamera; it holds the
     * latest freeCamera result and is true before any call.
     */
    private boolean needToFreeCamera = true;

    public static NextActionService getInstance() {
        return instance;
    }

    public void executeActions(final Activity activity, final BaseAction... actions) {
        if (Preferences.BUILD_DEBUG_FLAVOR) {
            Logger.d(TAG, "executeActions called with actions ["+getBaseActionsString(actions)+"]");
        }
        // Null or empty input does nothing, though the debug log above has already run.
        if (actions == null || actions.length <= 0) {
            return;
        }
        for (int i=0; i<actions.length; i++) {
            final BaseAction action = actions[i];
            if (action != null) {
                // Each action gets its own runnable, so a failure inside one handler stays within
                // execute and the later actions still run.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        execute(activity, action);
                    }
                });
            }
        }
    }

    private void execute(Activity activity, BaseAction action) {
        Logger.i(TAG, "executing action: " + action.getName());
        // A RuntimeException from the handler lookup or from handling is logged and swallowed, so
        // a failing action does not propagate on the UI thread.
        try {
            final IActionHandler actionHandler = ActionProvider.get().getActionHandler(action);
            if (actionHandler == null) {
                Logger.e(TAG,  "executeAction got null ActionHandler");
                return;
            }
            actionHandler.handle(activity, action);
        } catch (RuntimeException e) {
            Logger.e(TAG, "executeAction RuntimeException", e);
        }
    }
    
    public Map<GlassesOnSdkFlow, BaseAction[]> getMobileInitAvailableFlowsActions() {
        return this.mobileInitAvailableFlowsActions;
    }

    public void addMobileInitAvailableFlowActions(GlassesOnSdkFlow flow, BaseAction[] actions) {
        this.mobileInitAvailableFlowsActions.put(flow, actions);
    }

    /**
     * Menu actions from mobile init, kept per flow. Adding the same flow again replaces them.
     */
    public void addMobileInitMenuActions(GoEyesFlows flow, BaseAction[] actions) {
        this.mobileInitMenuActions.put(flow, actions);
    }

    /**
     * Native flow definitions from mobile init, kept by their key. Adding the same key again
     * replaces the definition.
     */
    public void addMobileInitNativeFlows(String key, JSONObject nativeFlow) {
        this.mobileInitNativeFlows.put(key, nativeFlow);
    }

    public BaseAction[] getMobileInitFirstFlowActions() {
        return mobileInitFirstFlowActions;
    }

    public void setMobileInitFirstFlowActions(BaseAction[] mobileInitFirstFlowActions) {
        this.mobileInitFirstFlowActions = mobileInitFirstFlowActions;
    }

    public void setLastVerificationPageAction(BaseAction action) {
        this.lastVerificationPageAction = action;
    }

    public void executeLastVerificationPageAction(Activity activity) {
        // A null last action becomes a one-element array holding null, which executeActions skips.
        executeActions(activity, lastVerificationPageAction);
    }

    public BaseAction[] getDeviceCalibrationMatrixActions() {
        return deviceCalibrationMatrixActions;
    }

    public void setDeviceCalibrationMatrixActions(BaseAction[] deviceCalibrationMatrixActions) {
        this.deviceCalibrationMatrixActions = deviceCalibrationMatrixActions;
    }

    public BaseAction[] getCameraReadyActions() {
        return cameraReadyActions;
    }

    public void setCameraReadyActions(BaseAction... actions) {
        this.cameraReadyActions = actions;
    }

    public BaseAction getCurrentAction() {
        return currentPageAction;
    }

    public void setCurrentAction(GoToNextPageAction currentPageAction) {
        this.currentPageAction = currentPageAction;
    }

    /**
     * Returns false as soon as one action goes to a next page or starts tilt or PD analysis,
     * otherwise true. For example, [other, StartTiltAction] gives false and [other] gives true;
     * the result is also kept for isNeedToFreeCamera.
     */
    public boolean freeCamera(BaseAction[] baseActions) {
        synchronized (this) {
            needToFreeCamera = true;
            for (BaseAction action : baseActions) {
                if (action instanceof GoToNextPageAction || action instanceof StartTiltAction || action instanceof StartPdAnalyzeAction) {
                    needToFreeCamera = false;
                    break;
                }
            }
            return needToFreeCamera;
        }
    }

    public boolean isNeedToFreeCamera() {
        return needToFreeCamera;
    }

    private String getBaseActionsString(BaseAction... baseActions) {
        // Joins the action names with ", " and writes "null" for a null array or element, so [A,
        // null] becomes "A, null".
        String actionStr = "null";
        if (baseActions == null) {
            return actionStr;
        }
        StringBuilder actionStrBuilder = new StringBuilder();
        BaseAction action;
        for (int i=0; i<baseActions.length; i++) {
            action = baseActions[i];
            actionStrBuilder.append(action != null ? action.getName() : "null");
            if (i < baseActions.length - 1) {
                actionStrBuilder.append(", ");
            }
        }
        return actionStrBuilder.toString();
    }
}
