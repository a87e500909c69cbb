/*
 * Keeps a key-to-action registry so a screen can run actions registered for it earlier. Callers
 * store an action under a key, optionally asking that the calling activity be finished afterwards.
 * executeSavedActions later looks the key up, runs the action on the given activity and finishes
 * it if requested. Entries stay until clearSavedActions removes them, so one key can be run many
 * times.
 */
package com.talrabex.corelib.sdk;

import android.app.Activity;

import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkCloseReason;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException;

import java.util.HashMap;

public class PageActionsHolder {
    private static final String TAG = PageActionsHolder.class.getSimpleName();

    private static PageActionsHolder mInstance;

    public static PageActionsHolder get() {
        if (mInstance == null) {
            mInstance = new PageActionsHolder();
        }
        return mInstance;
    }

    public static final String KEY_BUTTON_ACTION = "key_alert_button_action";
    public static final String KEY_BUTTON_SECONDARY_ACTION = "key_alert_button_secondary_action";
    public static final String TUTORIAL_ACTION_KEY = "tutorial_action_key";
    public static final String CAMERA_ACCESS_BUTTON_ACTION_KEY = "camera_access_button_action_key";
    public static final String REMINDER_BUTTON_ACTION_KEY = "reminder_button_action_key";
    public static final String CLOSE_REMINDER_BUTTON_ACTION_KEY = "close_reminder_button_action_key";
    public static final String NO_NETWORK_BUTTON_ACTION_KEY = "no_network_button_action";
    public static final String QR_ERROR_BAD_QR_ACTION_KEY = "qr_error_bad_qr_action_key";
    public static final String QR_ERROR_REQUEST_FAILURE_ACTION_KEY = "qr_error_request_failure_action_key";
    public static final String OUY_OF_SYNC_BUTTON_ACTION_KEY = "ouy_of_sync_button_action_key";
    public static final String CAMERA_RESOLUTION_NOT_SUPPORTED_ACTION_KEY = "camera_resolution_not_supported_action_key";
    public static final String TILT_ERROR_ACTION_KEY = "tilt_error_action_key";
    public static final String NEED_UPGRADE_ACTION_KEY = "need_upgrade_action_key";
    public static final String DEVICE_CALIBRATION_UPLOAD_ERROR_ACTION_KEY = "device_calibration_upload_error_alert_action_key";
    public static final String DOWNLOAD_DIALOG_ACTIVITY_PROCEED_TO_NEXT_PAGE_KEY = "download_dialog_activity_proceed_to_next_page_key";


    /**
     * Each key maps to one container; saving under a key already present replaces its earlier
     * action and finish flag.
     */
    private HashMap<String, PageActionContainer> mActionsMap = new HashMap<>();

    private PageActionsHolder() {
    }

    public void saveAction(String key, boolean shouldFinishActivityAfterAction, final IPageAction action) {
        mActionsMap.put(key, new PageActionContainer(action, shouldFinishActivityAfterAction));
    }

    /**
     * Same as the three-argument form with the finish flag false.
     */
    public void saveAction(String key, IPageAction action) {
        saveAction(key, false, action);
    }

    public void saveAction(String key, final boolean shouldFinishActivityAfterAction, final BaseAction... actions) {
        // The BaseAction array is captured by the wrapper, so every run of this key passes the
        // same actions to NextActionService.
        saveAction(key, shouldFinishActivityAfterAction, new IPageAction() {
            @Override
            public void executeAction(Activity activity) {
                NextActionService.getInstance().executeActions(activity, actions);
            }
        });
    }

    public void saveAction(String key, final BaseAction... actions) {
        saveAction(key, false, actions);
    }


    public void executeSavedActions(Activity activity, String key) {
        PageActionContainer pageActionContainer = mActionsMap.get(key);
        // A key that was never saved, or was cleared, is treated as fatal: the error is logged
        // with the key and activity class, and the SDK is closed with CLOSED_FATAL_ERROR.
        if(pageActionContainer == null){
            String logglyExceptionMsg = "PageActionsHolder got null action container for action-key ["
                    + key + "], calling activity is [" + activity.getClass().getSimpleName()+"]";

            Logger.e(TAG, "PageActionsHolder got null action container", new GeneralSdkException(logglyExceptionMsg));
            GlassesOnSDK.get(activity).close(GlassesOnSdkCloseReason.CLOSED_FATAL_ERROR);
            return;
        }
        IPageAction pageAction = pageActionContainer.getAction();
        // A container holding a null action is only logged; the SDK stays open and the activity is
        // not finished.
        if (pageAction == null) {
            Logger.e(TAG, "executeSavedActions no actions found for key " + key);
            return;
        }

        pageAction.executeAction(activity);

        // The action runs before the optional finish, and a RuntimeException from finish is logged
        // rather than passed to the caller.
        if (pageActionContainer.shouldFinishActivityAfterAction()) {
            try {
                activity.finish();
            } catch (RuntimeException e) {
                Logger.e(TAG, "executeSavedActions finish activity error", e);
            }
        }
    }

    public void clearSavedActions(String key) {
        // Removing an absent key does nothing; a later execute for this key takes the fatal path
        // above.
        mActionsMap.remove(key);
    }

    /**
     * Pairs an action with whether executeSavedActions should finish the activity after running
     * it.
     */
    private static class PageActionContainer {
        private IPageAction action;
        private boolean shouldFinishActivityAfterAction;

        public PageActionContainer(IPageAction action, boolean shouldFinishActivityAfterAction) {
            this.action = action;
            this.shouldFinishActivityAfterAction = shouldFinishActivityAfterAction;
        }

        public IPageAction getAction() {
            return action;
        }

        public boolean shouldFinishActivityAfterAction() {
            return shouldFinishActivityAfterAction;
        }
    }

    public interface IPageAction {
        void executeAction(Activity activity);
    }
}
