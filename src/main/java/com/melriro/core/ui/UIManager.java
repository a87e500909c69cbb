/*
 * Central launcher for the SDK's screens, used as a lazily created singleton. Each show method
 * builds an explicit intent to one SDK activity, puts its parameters in as extras under fixed
 * string keys, and passes it to startSdkActivity. That method drops the request with a warning
 * when the SDK launcher reports it is not opened, and otherwise starts the activity on the UI
 * thread. showCameraActivity also resets flow state before the camera screen starts, and
 * showReminderPopup bypasses this path entirely.
 */
package com.melriro.core.ui;

import android.app.Activity;
import android.content.Intent;

import com.melriro.core.NextActionService;
import com.melriro.core.Orchestrator2;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.api.enums.GlassesOnSdkFlow;
import com.melriro.core.pages.entities.Alert;
import com.melriro.core.pages.entities.PrescriptionPageParameters;
import com.melriro.core.pages.entities.TutorialImage;
import com.melriro.core.pages.entities.TutorialVideo;
import com.melriro.core.pages.entities.camera.CameraPageParameters;
import com.melriro.core.sdk.GlassesOnSdkLauncher;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.LogglyGeneralException;
import com.melriro.core.sound.SoundManager;
import com.melriro.core.specific.LastCameraPageParametersHolder;
import com.melriro.core.ui.activities.AlertActivity;
import com.melriro.core.ui.activities.CameraInstructionsActivity;
import com.melriro.core.ui.activities.DownloadActivity;
import com.melriro.core.ui.activities.InterimResultActivity;
import com.melriro.core.ui.activities.ResultActivity;
import com.melriro.core.ui.activities.TutorialImageActivity;
import com.melriro.core.ui.activities.TutorialVideoActivity;
import com.melriro.core.ui.dialogs.DownloadAssetsDialogActivity;
import com.melriro.core.ui.dialogs.QrReminderDialogShower;

public class UIManager {
    private static final String TAG = "UIManager";

    private static UIManager mInstance = null;

    public static UIManager getInstance() {
        if (mInstance == null) {
            mInstance = new UIManager();
        }
        return mInstance;
    }

    /**
     * A null alert is logged as an error but not rejected, so the alert screen is still requested
     * with a null extra.
     */
    public void showAlertActivity(Activity activity, Alert alert, boolean finishBaseActivity) {
        if (alert == null) {
            Logger.e(TAG, "showAlertActivity called without alert", new LogglyGeneralException("showAlertActivity called without alert"));
        }

        Intent alertActivityIntent = new Intent(activity, AlertActivity.class);
        alertActivityIntent.putExtra("ALERT_OBJECT", alert);
        startSdkActivity(activity, alertActivityIntent);

        // The finish does not wait for the posted start. It also happens when startSdkActivity
        // skipped the start because the SDK is closed.
        if (finishBaseActivity) {
            activity.finish();
        }
    }

    /**
     * Sets up shared camera state before the screen starts. The page id is stored with the
     * parameters and actions in LastCameraPageParametersHolder and is also sent as an extra.
     */
    public void showCameraActivity(Activity activity, String pageId, CameraPageParameters parameters, BaseAction[] actions) {
        // pause the sound player before opening the camera
        SoundManager.get().pause();

        // reset any previous flow
        Orchestrator2.getInstance().reset();

        // save camera page parameters
        LastCameraPageParametersHolder.get().setCameraPageParameters(pageId, parameters, actions);

        // set camera ready actions to NextActionService
        NextActionService.getInstance().setCameraReadyActions(actions);

        // open Camera activity
        Intent cameraActivityIntent = new Intent(activity, CameraInstructionsActivity.class);
        cameraActivityIntent.putExtra("CAMERA_PAGE_TYPE", pageId);
        cameraActivityIntent.putExtra("CAMERA_PAGE_OBJECT", parameters);
        startSdkActivity(activity, cameraActivityIntent);
    }

    public void showDownloadActivity(Activity activity, GlassesOnSdkFlow sdkFlow) {
        Intent downloadActivityIntent = new Intent(activity, DownloadActivity.class);
        downloadActivityIntent.putExtra("DOWNLOAD_FLOW", sdkFlow);
        startSdkActivity(activity, downloadActivityIntent);
    }

    public void showInterimResultActivity(Activity activity, PrescriptionPageParameters parameters) {
        Intent intent = new Intent(activity, InterimResultActivity.class);
        intent.putExtra("PRESCRIPTION_OBJECT", parameters);
        startSdkActivity(activity, intent);
    }

    public void showResultActivity(Activity activity, PrescriptionPageParameters parameters) {
        Intent resultActivityIntent = new Intent(activity, ResultActivity.class);
        resultActivityIntent.putExtra("PRESCRIPTION_OBJECT", parameters);
        startSdkActivity(activity, resultActivityIntent);
    }

    /**
     * The video is passed along with the image in the same intent.
     */
    public void showTutorialImageActivity(Activity activity, TutorialImage image, TutorialVideo video) {
        Intent tutorialActivityIntent = new Intent(activity, TutorialImageActivity.class);
        tutorialActivityIntent.putExtra("TUTORIAL_IMAGE_OBJECT", image);
        tutorialActivityIntent.putExtra("TUTORIAL_VIDEO_OBJECT", video);
        startSdkActivity(activity, tutorialActivityIntent);
    }

    public void showTutorialVideoActivity(Activity activity, TutorialVideo video) {
        Intent tutorialActivityIntent = new Intent(activity, TutorialVideoActivity.class);
        tutorialActivityIntent.putExtra("TUTORIAL_VIDEO_OBJECT", video);
        startSdkActivity(activity, tutorialActivityIntent);
    }

    /**
     * Shows a dialog directly rather than starting an activity through startSdkActivity, so the
     * isOpened check there does not apply.
     */
    public void showReminderPopup(Activity activity) {
        QrReminderDialogShower.showQrReminderDialog(activity);
    }

    /**
     * Every intent built in this class goes through here. runOnUiThread runs the start at once
     * when already on the UI thread and posts it otherwise, so the show methods can be called from
     * background threads.
     */
    private void startSdkActivity(final Activity activity, final Intent intent) {
        if (!GlassesOnSdkLauncher.get(activity).isOpened()) {
            Logger.w(TAG, "startSdkActivity called but sdk closed, skipping");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }

    /**
     * The priority is passed unchanged as an extra, and its meaning is left to the dialog
     * activity.
     */
    public void showDownloadAssetsDialog(Activity activity, int priority) {
        Intent downloadAssetsDialogIntent = new Intent(activity, DownloadAssetsDialogActivity.class);
        downloadAssetsDialogIntent.putExtra("DOWNLOAD_PRIORITY", priority);
        startSdkActivity(activity, downloadAssetsDialogIntent);
    }
}
