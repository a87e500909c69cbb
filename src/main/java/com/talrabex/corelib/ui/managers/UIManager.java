/*
 * Opens the SDK's screens from a caller activity. Each show method builds an explicit Intent for
 * one screen, puts its parameters in as extras under the public key constants, and starts it. Most
 * launches go through startSdkActivity, which runs startActivity on the UI thread. The alert
 * screens, the help screen and the reminder popup are started directly. One lazily created
 * instance is shared through getInstance. Before the camera screen is opened, sound is paused,
 * Orchestrator2 is reset, and the camera parameters and ready actions are stored in two shared
 * holders.
 */
package com.talrabex.corelib.ui.managers;

import android.app.Activity;
import android.content.Intent;

import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.pages.entities.Alert;
import com.talrabex.corelib.pages.entities.PrescriptionPageParameters;
import com.talrabex.corelib.pages.entities.TutorialImage;
import com.talrabex.corelib.pages.entities.TutorialVideo;
import com.talrabex.corelib.pages.entities.camera.CameraPageParameters;
import com.talrabex.corelib.pages.entities.camera.LastCameraPageParametersHolder;
import com.talrabex.corelib.pages.enums.CameraPageType;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException;
import com.talrabex.corelib.sound.Orchestrator2;
import com.talrabex.corelib.sound.SoundManager;
import com.talrabex.corelib.ui.activities.AboutActivity;
import com.talrabex.corelib.ui.activities.AlertActivity;
import com.talrabex.corelib.ui.activities.CameraInstructionsActivity;
import com.talrabex.corelib.ui.activities.FlowLauncherActivity;
import com.talrabex.corelib.ui.activities.HowCanWeHelpActivity;
import com.talrabex.corelib.ui.activities.InterimResultActivity;
import com.talrabex.corelib.ui.activities.ProcessDiedInBackgroundActivity;
import com.talrabex.corelib.ui.activities.ResultActivity;
import com.talrabex.corelib.ui.activities.TutorialImageActivity;
import com.talrabex.corelib.ui.activities.TutorialVideoActivity;
import com.talrabex.corelib.ui.dialogs.DownloadAssetsDialogActivity;
import com.talrabex.corelib.ui.dialogs.QrReminderDialogShower;

public class UIManager {
    private static final String TAG = UIManager.class.getSimpleName();

    /**
     * Extra keys under which the show methods store their parameters; a screen that reads an extra
     * must use the same string.
     */
    public static final String INTENT_PARAM_ALERT_OBJECT = "INTENT_PARAM_ALERT_OBJECT";
    public static final String INTENT_PARAM_TUTORIAL_IMG = "INTENT_PARAM_TUTORIAL_IMG";
    public static final String INTENT_PARAM_TUTORIAL_TEXT = "INTENT_PARAM_TUTORIAL_TEXT";
    public static final String INTENT_PARAM_CAMERA_PAGE_TYPE = "INTENT_PARAM_CAMERA_PAGE_TYPE";
    public static final String INTENT_PARAM_CAMERA_PAGE_OBJECT = "INTENT_PARAM_CAMERA_PAGE_OBJECT";
    public static final String INTENT_PARAM_DOWNLOAD_PRIORITY = "DOWNLOAD_PRIORITY";
    public static final String INTENT_PARAM_DOWNLOAD_FLOW = "DOWNLOAD_FLOW";
    public static final String INTENT_PARAM_PRESCRIPTION_OBJECT = "INTENT_PARAM_PRESCRIPTION_OBJECT";
    public static final String INTENT_PARAM_TUTORIAL_VIDEO_OBJECT = "INTENT_PARAM_TUTORIAL_VIDEO_OBJECT";
    public static final String INTENT_PARAM_TUTORIAL_IMAGE_OBJECT = "INTENT_PARAM_TUTORIAL_IMAGE_OBJECT";
    /**
     * Request code passed to startActivityForResult in showHowCAnWeHelpActivity, so the caller's
     * onActivityResult can tell that result apart from others.
     */
    public static final int ACTIVITY_RESULT_CANT_FIND_QR_REQUEST = 1000;
    private static UIManager mInstance;

    /**
     * Created on the first call and returned unchanged on every later call.
     */
    public static UIManager getInstance() {
        if (mInstance == null) {
            mInstance = new UIManager();
        }

        return mInstance;
    }

    public void showAlertActivity(final Activity activity, Alert alert, boolean finishCurrentActivity) {
        // A missing alert is only logged, with an exception attached for its stack trace; the
        // screen is still opened with a null extra.
        if (alert == null) {
            Logger.e(TAG, "showAlertActivity called without alert", new GeneralSdkException("showAlertActivity called without alert"));
        }
        Intent i = new Intent(activity, AlertActivity.class);
        i.putExtra(INTENT_PARAM_ALERT_OBJECT, alert);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of the target
        // in the task and brings that instance forward instead of stacking a second copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
        // finish runs after startActivity, so the launch is made from a live activity and the
        // caller then leaves the back stack.
        if (finishCurrentActivity) {
            activity.finish();
        }
    }

    public void showProcessHasDiedAlertActivity(final Activity activity, Alert alert, boolean finishCurrentActivity) {
        Intent i = new Intent(activity, ProcessDiedInBackgroundActivity.class);
        i.putExtra(INTENT_PARAM_ALERT_OBJECT, alert);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
        if (finishCurrentActivity) {
            activity.finish();
        }
    }

    public void showCameraActivity(final Activity activity,
                                   CameraPageType cameraType,
                                   CameraPageParameters cameraPageParameters,
                                   BaseAction[] cameraReadyActions) {
        Logger.i(TAG, "showCameraActivity " + activity);
        // Sound is paused and the orchestrator reset before the camera screen exists. The ready
        // actions are not put in the intent; they reach the camera flow only through
        // LastCameraPageParametersHolder and NextActionService, which are both filled before the
        // launch.
        SoundManager.get().pause();
        Orchestrator2.getInstance().reset();
        LastCameraPageParametersHolder.get().setCameraPageParameters(cameraType, cameraPageParameters, cameraReadyActions);

        NextActionService.getInstance().setCameraReadyActions(cameraReadyActions);

        Intent i = new Intent(activity, CameraInstructionsActivity.class);
        i.putExtra(INTENT_PARAM_CAMERA_PAGE_TYPE, cameraType);
        i.putExtra(INTENT_PARAM_CAMERA_PAGE_OBJECT, cameraPageParameters);
        startSdkActivity(activity, i);
    }

    public void showFlowLauncherActivity(final Activity activity, GlassesOnSdkFlow flow) {
        Intent i = new Intent(activity, FlowLauncherActivity.class);
        i.putExtra(INTENT_PARAM_DOWNLOAD_FLOW, flow);
        // FLAG_ACTIVITY_NEW_TASK lets the system place the launcher in a task that matches its
        // affinity, rather than always stacking it on the caller.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startSdkActivity(activity, i);
    }

    public void showInterimResultActivity(final Activity activity, PrescriptionPageParameters prescriptionParams) {
        Intent i = new Intent(activity, InterimResultActivity.class);
        i.putExtra(INTENT_PARAM_PRESCRIPTION_OBJECT, prescriptionParams);
        startSdkActivity(activity, i);
    }

    public void showResultActivity(final Activity activity, PrescriptionPageParameters prescriptionParams) {
        Intent i = new Intent(activity, ResultActivity.class);
        i.putExtra(INTENT_PARAM_PRESCRIPTION_OBJECT, prescriptionParams);
        startSdkActivity(activity, i);
    }

    public void showTutorialImageActivity(Activity activity, TutorialImage tutorialImage, TutorialVideo tutorialVideo) {
        Intent i = new Intent(activity, TutorialImageActivity.class);
        i.putExtra(INTENT_PARAM_TUTORIAL_IMAGE_OBJECT, tutorialImage);
        i.putExtra(INTENT_PARAM_TUTORIAL_VIDEO_OBJECT, tutorialVideo);
        startSdkActivity(activity, i);
    }

    public void showTutorialVideoActivity(Activity activity, TutorialVideo tutorialVideo) {
        Intent i = new Intent(activity, TutorialVideoActivity.class);
        i.putExtra(INTENT_PARAM_TUTORIAL_VIDEO_OBJECT, tutorialVideo);
        startSdkActivity(activity, i);
    }

    public void showAboutActivity(Activity activity) {
        Intent i = new Intent(activity, AboutActivity.class);
        startSdkActivity(activity, i);
    }

    public void showReminderPopup(Activity currentActivity) {
        // Showing the popup is left entirely to QrReminderDialogShower.
        QrReminderDialogShower.showQrReminderDialog(currentActivity);
    }

    protected void startSdkActivity(final Activity activity, final Intent intent) {
        // runOnUiThread calls startActivity at once when the caller is already on the main thread,
        // and otherwise posts the call to it.
        activity.runOnUiThread(() -> activity.startActivity(intent));
    }

    public void showDownloadAssetsDialog(Activity activity, int downloadPriority) {

        Intent i = new Intent(activity, DownloadAssetsDialogActivity.class);
        i.putExtra(INTENT_PARAM_DOWNLOAD_PRIORITY, downloadPriority);
        startSdkActivity(activity, i);
        Logger.i(TAG, "showDownloadAssetsDialog finish activity " + activity);
        // The caller is finished right after the dialog launch is requested, so leaving the dialog
        // does not return to it.
        activity.finish();
    }

    public void showHowCAnWeHelpActivity(Activity activity) {
        Intent i = new Intent(activity, HowCanWeHelpActivity.class);
        // Started directly with the request code, not through startSdkActivity, because the result
        // must come back to this activity.
        activity.startActivityForResult(i, ACTIVITY_RESULT_CANT_FIND_QR_REQUEST);
    }

}
