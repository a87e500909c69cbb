/*
 * Builds and shows the SDK's full-screen alert pages for error and prompt cases: failed tilt or QR
 * requests, bad QR codes, lost connection, missing camera permission, unsupported camera
 * resolution, calibration upload failures, multifocal lenses and reminders. Almost every show
 * method follows the same order. It first registers one or two button handlers in the shared
 * PageActionsHolder under string keys. It then builds an Alert from text fetched through
 * TextAssetsManager, a drawable, optional sounds and analytics events, and hands it to UIManager.
 * The page buttons carry only the key, so the handler has to be saved under exactly that key.
 */
package com.talrabex.corelib.ui.managers;

import static android.Manifest.permission.POST_NOTIFICATIONS;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.talrabex.corelib.R;
import com.talrabex.corelib.actions.models.ResetToVerifyAction;
import com.talrabex.corelib.assets.TextAssetsManager;
import com.talrabex.corelib.connectivity.NetworkConnectivityWrapper;
import com.talrabex.corelib.pages.entities.Alert;
import com.talrabex.corelib.pages.entities.PageButton;
import com.talrabex.corelib.pages.enums.AlertType;
import com.talrabex.corelib.pages.resources.GlassesonResourceSound;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.PageActionsHolder;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEvent;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkCloseReason;
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkOpenException;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.utils.PermissionsHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps no per-alert state of its own; handlers live in PageActionsHolder, whose keys are shared
 * by all callers. showFfcCalibrationUploadFailedAlert and showGeneralAlert save under one
 * identical key, so whichever runs last owns that slot.
 */
public class NativeAlertsManager {
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NativeAlertsManager get() {
        if (mInstance == null) {
            mInstance = new NativeAlertsManager();
        }
        return mInstance;
    }

    /**
     * Private, so get() is the only way to obtain an instance.
     */
    private NativeAlertsManager() {
    }


    /**
     * Shows the tilt-failure page whose button runs a ResetToVerifyAction. e must not be null
     * because its message becomes the event description. tilt_series only reaches analytics, as
     * the "tilt_series" parameter.
     */
    public void showTiltRequestFailedAlert(Activity activity, Throwable e, int tilt_series){
        // Tilt series will be used for mixpanel logs
        PageActionsHolder.get().saveAction("tilt_error_action_key", true, new ResetToVerifyAction());
        // The page is built with one sound, the oops.mp3 asset.
        ArrayList<GlassesonResourceSound> sounds = new ArrayList<>();
        sounds.add(new GlassesonResourceSound("oops.mp3"));
        final HashMap<String, String> params = new HashMap<>();
        params.put("tilt_series", String.valueOf(tilt_series));
        MixpanelEvent pvEvent;

        // Connectivity is checked when the alert is built, not when it is shown. When offline, the
        // event is "system mobile tilt network error response"; otherwise it is "system mobile
        // tilt response failure". For tilt_series 3 both carry params {tilt_series="3"}.
        if (!NetworkConnectivityWrapper.INSTANCE.isNetworkAvailable()) {
            pvEvent = new MixpanelEvent("system mobile tilt network error response", MixpanelEventType.SYSTEM, e.getMessage(), MixpanelCategory.CRITICAL, params);
        } else {
            pvEvent = new MixpanelEvent("system mobile tilt response failure", MixpanelEventType.SYSTEM, e.getMessage(), MixpanelCategory.CRITICAL, params);
        }

        Alert alert = new Alert(AlertType.TILT_REQUEST_FAILED,
                TextAssetsManager.get(activity).getStringResource("alertPage_tiltRequestFailure_title"),
                TextAssetsManager.get(activity).getStringResource("alertPage_tiltRequestFailure_body"),
                R.drawable.oops,
                sounds,
                pvEvent,
                new PageButton(TextAssetsManager.get(activity).getStringResource("alertPage_tiltRequestFailure_button"),
                        "tilt_error_action_key",
                        null)
                );
        // The alert is built first and only then passed on, so the handler saved above is in place
        // before the page can offer its button.
        UIManager.getInstance().showAlertActivity(activity, alert, true);
    }

    /**
     * Shows the out-of-sync page. Its only button closes the whole SDK with
     * CLOSED_BY_USER_ERROR_PAGE instead of retrying.
     */
    public void showOutOfSyncAlert(Activity activity){
        ArrayList<GlassesonResourceSound> sounds = new ArrayList<>();
        sounds.add(new GlassesonResourceSound("out_of_sync"));
        // The handler gets the page's Activity when run, which shadows the outer parameter.
        // GlassesOnSDK is looked up from the activity that is current at tap time.
        PageActionsHolder.get().saveAction("ouy_of_sync_button_action_key", new PageActionsHolder.IPageAction() {
            @Override
            public void executeAction(Activity activity) {
                GlassesOnSDK.get(activity).close(GlassesOnSdkCloseReason.CLOSED_BY_USER_ERROR_PAGE);
            }
        });
        Alert alert = new Alert(AlertType.OUT_OF_SYNC,
                TextAssetsManager.get(activity).getStringResource("alertPage_outOfSync_title"),
                TextAssetsManager.get(activity).getStringResource("alertPage_outOfSync_body"),
                R.drawable.out_of_sync,
                sounds,
                new MixpanelEvent("out of sync", MixpanelEventType.PV, "out of sync", MixpanelCategory.CRITICAL),
                new PageButton(TextAssetsManager.get(activity).getStringResource("alertPage_outOfSync_button"),
                        "ouy_of_sync_button_action_key",
                        null
                )
        );
        UIManager.getInstance().showAlertActivity(activity, alert, true);
    }

    /**
     * Shows the reminder prompt with two buttons. The primary button runs a permission check chain
     * before the popup opens, and the secondary one just finishes the page.
     */
    public void showSetReminderAlert(Activity activity) {

        PageActionsHolder.get().saveAction("reminder_button_action_key", new PageActionsHolder.IPageAction() {
            @Override
            public void executeAction(Activity activity) {
                // From Android 12 (API 31) exact alarms need the user's grant. Without it the
                // handler shows a short toast and stops, so neither the notification check nor the
                // popup runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    AlarmManager alarmManager= (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
                    if (!alarmManager.canScheduleExactAlarms()) {
                        Toast.makeText(activity, activity.getString(R.string.alarms_and_reminders_is_disabled), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The popup opens only once notifications are enabled. Otherwise a permission path
                // is started and the popup is left to whatever handles the permission result.
                if(!PermissionsHelper.get().areNotificationsEnabled(activity)){
                    // The POST_NOTIFICATIONS runtime permission exists only from Android 13 (API
                    // 33). Below that, no dialog can be requested, so the activity's result
                    // callback is invoked directly with request code 5 and empty arrays.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        activity.onRequestPermissionsResult(5, new String[]{}, new int[]{});
                    }
                    else{
                        // On Android 13 and above, the notification permission is requested with
                        // request code 4. The result comes back through the activity's permission
                        // callback, not through this handler.
                        PermissionsHelper.get().requestPermission(activity, new String[]{POST_NOTIFICATIONS}, 4);
                    }
                } else {
                    showReminderPopup(activity);
                }
            }
        });
        // The secondary button only finishes the alert activity, with no other effect on the SDK.
        PageActionsHolder.get().saveAction("close_reminder_button_action_key", new PageActionsHolder.IPageAction() {
            @Override
            public void executeAction(Activity activity) {
                activity.finish();
            }
        });
        // Passes null for both sounds and the page-view event, so this page plays nothing and logs
        // only on button taps through the two ACT events.
        Alert alert = new Alert(AlertType.SET_REMINDER,
                TextAssetsManager.get(activity).getStringResource("reminderAlertPage_title"),
                TextAssetsManager.get(activity).getStringResource("reminderAlertPage_body"),
                R.drawable.ic_alert_set_reminder,
                null,
                null,
                new PageButton(TextAssetsManager.get(activity).getStringResource("reminderAlertPage_button"),
                        "reminder_button_action_key",
                        new MixpanelEvent("set a reminder start", MixpanelEventType.ACT, "", MixpanelCategory.SERENITY)
                ),
                new PageButton(TextAssetsManager.get(activity).getStringResource("reminderAlertPage_secondary_button"),
                        "close_reminder_button_action_key",
                        new MixpanelEvent("set a reminder close", MixpanelEventType.ACT, "", MixpanelCategory.SERENITY)
                ),
                true
        );
        UIManager.getInstance().showAlertActivity(activity, alert, false);
    }

    /**
     * Delegates straight to UIManager. It is also called from the reminder button handler once
     * notifications are found enabled.
     */
    public void showReminderPopup(Activity activity) {
        UIManager.getInstance().showReminderPopup(activity);

    }

    /**
     * Shows the unsupported-camera-resolution page, logging a PV event on display and an ACT event
     * on the button. The button closes the SDK with CLOSED_BY_USER_ERROR_PAGE.
     */
    public void showCameraResolutionUnsupportedAlert(Activity activity){
        PageActionsHolder.get().saveAction("camera_resolution_not_supported_action_key", new PageActionsHolder.IPageAction() {
            @Override
            public void executeAction(Activity activity) {
                GlassesOnSDK.get(activity).close(GlassesOnSdkCloseReason.CLOSED_BY_USER_ERROR_PAGE);
            }
        });
        Alert alert = new Alert(AlertType.CAMERA_RESOLUTION_UNSUPPORTED,
                TextAssetsManager.get(activity).getStringResource("alertPage_cameraUnsupported_title"),
                TextAssetsManager.get(activity).getStringResource("alertPage_cameraUnsupported_body"),
                R.drawable.ic_calibration_failure,
                null,
                new MixpanelEvent("pv mobile alert page camera lowres unsupported", MixpanelEventType.PV, "alert page", MixpanelCategory.SERENITY),
                new PageButton(TextAssetsManager.get(activity).getStringResource("alertPage_cameraUnsupported_button"),
                        "camera_resolution_not_supported_action_key",
                        new MixpanelEvent("act mobile alert page camera lowres unsupported", MixpanelEventType.ACT, "alert page", MixpanelCategory.SERENITY))
                );
        UIManager.getInstance().showAlertActivity(activity, alert, true);
    }

    /**
     * Shows the device-calibration upload failure page. Its button restarts the SDK rather than
     * closing it.
     */
    public void showDeviceCalibrationUploadFailedAlert(Activity activity){

        PageActionsHolder.get().saveAction("device_calibration_upload_error_alert_action_key", new PageActionsHolder.IPageAction() {
            @Override
            public void executeAction(Activity activity) {
                // restart can throw GlassesOnSdkOpenException. It is caught and logged under TAG,
                // so a failed restart leaves the handler returning normally with nothing else
                // done.
                try {
                    GlassesOnSDK.get(activity).restart(activity, "Device calibration server error");
                } catch (GlassesOnSdkOpenException e) {
                    Logger.e(TAG, "executeAction: failed to restart sdk", e);
                }
            }
        });
        Alert alert = new Alert(AlertType.DEVICE_CALIBRATION_UPLOAD_FAILED,
                TextAssetsManager.get(activity).getStringResource("alertPage_deviceCalibrationUploadFailure_title"),
                TextAssetsManager.get(activity).getStringResource("alertPage_deviceCalibrationUploadFailure_body"),
                R.drawable.oops,
                null,
                null,
                new PageButton(TextAssetsManager.get(activity).getStringResource("alertPage_deviceCalibrationUploadFailure_button"),
                        "device_calibration_upload_error_alert_action_key",
                        null)
                );
        UIManager.getInstance().showAlertActivity(activity, alert, true);
    }

    /**
     * Uses the device-calibration text keys with the out_of_sync drawable, and its button closes
     * the SDK with CLOSED_BY_USER_ERROR_PAGE.
     */
    public void showFfcCalibrationUploadFailedAlert(Activity activity){
        // This key is also saved by showGeneralAlert and used by
        // showProcessDiedInTheBackgroundAlert, so each of those pages runs whichever handler was
        // saved last.
        PageActionsHolder.get().saveAction("ffc_device_calibration_upload_error_alert_action_key", activity1 -> GlassesOnSDK.get(activity1).close(GlassesOnSdkCloseReason.CLOSED_BY_USER_ERROR_PAGE));
        Alert alert = new Alert(AlertType.FFC_CALIBRATION_UPLOAD_FAILED,
                TextAssetsManager.get(activity).getStringResource("alertPage_deviceCalibrationUploadFailure_title"),
                TextAssetsManager.get(activity).getStringResource("alertPage_deviceCalibrationUploadFailure_body"),
                R.drawable.out_of_sync,
                null,
                null,
                new PageButton(TextAssetsManager.get(activity).getStringResource("alertPage_deviceCalibrationUploadFailure_button"),
                        "ffc_device_calibration_upload_error_alert_action_key",
                        null)
        );
        UIManager.getInstance().showAlertActivity(activity, alert, true);
    }


    /**
     * Shows the no-connection page. Its retry button only dismisses the page once the network is
     * back.
     */
    public void showNoConnectionAlert(Activity activity) {
        PageActionsHolder.get().saveAction("no_network_button_action", new PageActionsHolder.IPageAction() {
            @Override
            public void executeAction(Activity activity) {
                // When the network is still unavailable the tap does nothing and the page stays,
                // so the user can keep retrying. For example, a tap while offline keeps the page,
                // and a tap after reconnecting finishes it.
                if (NetworkConnectivityWrapper.INSTANCE.isNetworkAvailable()) {
                    activity.finish();
                }
            }
        });
        Alert alert = new Alert(AlertType.NO_NETWORK_CONNECTION,
                TextAssetsManager.get(activity).getStringResource("alertPage_noConnection_title"),
                TextAssetsManager.get(activity).getStringResource("alertPage_noConnection_body"),
                R.drawable.no_connection,
                null,
                new MixpanelEvent("pv mobile no connection error", MixpanelEventType.PV, "", MixpanelCategory.SERENITY),
                new PageButton(TextAssetsManager.get(activity).getStringResource("alertPage_noConnection_button"),
                        "no_network_button_action",
                        new MixpanelEvent("act mobile no connection error retry", MixpanelEventType.ACT, "", MixpanelCategory.SERENITY))
        );
        UIManager.getInstance().showAlertActivity(activity, alert, false);
    }

    /**
     * Shows the bad-QR page with the oops sound. Its button runs a ResetToVerifyAction registered
     * the same way as the tilt and QR-request failures.
     */
    public void showBadQrAlert(Activity activity) {
        ArrayList<GlassesonResourceSound> sounds = new ArrayList<>();
        sounds.add(new GlassesonResourceSound("oops.mp3"));
        PageActionsHolder.get().saveAction("qr_error_bad_qr_action_key", true, new ResetToVerifyAction());

        Alert alert = new Alert(AlertType.BAD_QR,
                TextAssetsManager.get(activity).getStringResource("alertPage_badQr_title"),
                TextAssetsManager.get(activity).getStringResource("alertPage_badQr_body"),
                R.drawable.ic_missing_qr_scanner,
                sounds,
                new MixpanelEvent("pv mobile qr error bad qr", MixpanelEventType.PV, "", MixpanelCategory.SERENITY),
                new PageButton(TextAssetsManager.get(activity).getStringResource("alertPage_badQr_button"),
                        "qr_error_bad_qr_action_key",
                        new MixpanelEvent("act mobile qr error bad qr button clicked", MixpanelEventType.ACT, "", MixpanelCategory.SERENITY))
                );
        UIManager.getInstance().showAlertActivity(activity, alert, true);
    }

    /**
     * Same layout as showBadQrAlert, but with request-failure text, the oops drawable and events
     * filed as CRITICAL instead of SERENITY.
     */
    public void showQrRequestFailedAlert(Activity activity){
        ArrayList<GlassesonResourceSound> sounds = new ArrayList<>();
        sounds.add(new GlassesonResourceSound("oops.mp3"));
        PageActionsHolder.get().saveAction("qr_error_request_failure_action_key", true, new ResetToVerifyAction());

        Alert alert = new Alert(AlertType.QR_REQUEST_FAILED,
                TextAssetsManager.get(activity).getStringResource("alertPage_qrRequestFailure_title"),
                TextAssetsManager.get(activity).getStringResource("alertPage_qrRequestFailure_body"),
                R.drawable.oops,
                sounds,
                new MixpanelEvent("pv mobile qr scanned response failure", MixpanelEventType.PV, "", MixpanelCategory.CRITICAL),
                new PageButton(TextAssetsManager.get(activity).getStringResource("alertPage_qrRequestFailure_button"),
                        "qr_error_request_failure_action_key",
                        new MixpanelEvent("act mobile qr scanned response failure button clicked", MixpanelEventType.ACT, "", MixpanelCategory.CRITICAL))
                );
        UIManager.getInstance().showAlertActivity(activity, alert, true);
    }

    /**
     * Shows the camera-permission page. Its button sends the user to the system settings screen
     * for this app and then closes the SDK.
     */
    public void showNoCameraAccess(Activity activity) {
        PageActionsHolder.get().saveAction("camera_access_button_action_key", new PageActionsHolder.IPageAction() {
            @Override
            public void executeAction(Activity activity) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a "package:" URI from this app's own package name, which makes
                // ACTION_APPLICATION_DETAILS_SETTINGS open this app's details page.
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
                // The close runs right after startActivity returns, while the settings screen is
                // opening. It uses the application context and reports CLOSED_BY_DEVELOPER, not
                // the error-page reason used by the other close buttons.
                GlassesOnSDK.get(activity.getApplicationContext()).close(GlassesOnSdkCloseReason.CLOSED_BY_DEVELOPER);
            }
        });

        // Tracked immediately on each call, separate from the page-view event attached to the
        // alert below, so one call records both a deny ACT event and the PV event.
        MixpanelSDK.INSTANCE.trackEvent("act mobile camera permission deny",
                "permission",
                MixpanelEventType.ACT,
                MixpanelCategory.SERENITY);




        Alert alert = new Alert(AlertType.NO_CAMERA_ACCESS,
                TextAssetsManager.get(activity).getStringResource("alertPage_cameraPermission_title"),
                TextAssetsManager.get(activity).getStringResource("alertPage_cameraPermission_body"),
                R.drawable.camera_accsess,
                null,
                new MixpanelEvent("no camera access", MixpanelEventType.PV, "no camera access", MixpanelCategory.CRITICAL),
                new PageButton(TextAssetsManager.get(activity).getStringResource("alertPage_cameraPermission_button"),
                        "camera_access_button_action_key",
                        null)
        );
        UIManager.getInstance().showAlertActivity(activity, alert, true);

    }

    /**
     * Reuses the FFC calibration key, text and drawable under AlertType.GENERAL. Calling it
     * replaces whatever handler that key held, with one that also closes the SDK with
     * CLOSED_BY_USER_ERROR_PAGE.
     */
    public void showGeneralAlert(Activity activity){
        PageActionsHolder.get().saveAction("ffc_device_calibration_upload_error_alert_action_key", activity1 -> GlassesOnSDK.get(activity1).close(GlassesOnSdkCloseReason.CLOSED_BY_USER_ERROR_PAGE));
        Alert alert = new Alert(AlertType.GENERAL,
                TextAssetsManager.get(activity).getStringResource("alertPage_deviceCalibrationUploadFailure_title"),
                TextAssetsManager.get(activity).getStringResource("alertPage_deviceCalibrationUploadFailure_body"),
                R.drawable.out_of_sync,
                null,
                null,
                new PageButton(TextAssetsManager.get(activity).getStringResource("alertPage_deviceCalibrationUploadFailure_button"),
                        "ffc_device_calibration_upload_error_alert_action_key",
                        null)
        );
        UIManager.getInstance().showAlertActivity(activity, alert, true);
    }

    /**
     * Saves no handler of its own. Its button points at the FFC calibration key, so it runs
     * whatever showFfcCalibrationUploadFailedAlert or showGeneralAlert last saved there. The page
     * goes through UIManager.showProcessHasDiedAlertActivity rather than showAlertActivity.
     */
    public void showProcessDiedInTheBackgroundAlert(Activity activity){
        Alert alert = new Alert(AlertType.GENERAL,
                TextAssetsManager.get(activity).getStringResource("alertPage_deviceCalibrationUploadFailure_title"),
                TextAssetsManager.get(activity).getStringResource("alertPage_deviceCalibrationUploadFailure_body"),
                R.drawable.out_of_sync,
                null,
                null,
                new PageButton(TextAssetsManager.get(activity).getStringResource("alertPage_deviceCalibrationUploadFailure_button"),
                        "ffc_device_calibration_upload_error_alert_action_key",
                        null)
        );
        UIManager.getInstance().showProcessHasDiedAlertActivity(activity, alert, true);
    }

    /**
     * Shows the multifocal page with a contact-support button and a return-to-scan button.
     */
    public void showMultifocalAlert(Activity activity) {
        PageActionsHolder.get().saveAction("multifocal_contact_support_action_key", new PageActionsHolder.IPageAction() {
            @Override
            public void executeAction(Activity activity) {
                // The SDK listener may be absent, so support is requested only when one is set. In
                // that case GlassesOnSDK.get is called a second time to reach it.
                if(GlassesOnSDK.get(activity).getSdkListener() != null){
                    GlassesOnSDK.get(activity).getSdkListener().onUserNeedsSupport();
                }
            }
        });
        PageActionsHolder.get().saveAction("multifocal_return_to_scan_action_key", new PageActionsHolder.IPageAction() {
            @Override
            public void executeAction(Activity activity) {
                activity.finish();
            }
        });

        // The body joins two text resources with a blank line between them. For example, parts "A"
        // and "B" give "A\n\nB".
        StringBuilder multifocalBody = new StringBuilder();
        multifocalBody.append(TextAssetsManager.get(activity).getStringResource("alertPage_multifocal_body_part_one"));
        multifocalBody.append("\n\n");
        multifocalBody.append(TextAssetsManager.get(activity).getStringResource("alertPage_multifocal_body_part_two"));

        Alert alert = new Alert(AlertType.MULTIFOCAL_UNSUPPORTED,
                TextAssetsManager.get(activity).getStringResource("alertPage_multifocal_title"),
                multifocalBody.toString(),
                R.drawable.ic_multifocal,
                null,
                new MixpanelEvent("pv MF error page", MixpanelEventType.PV, "", MixpanelCategory.CRITICAL),
                new PageButton(TextAssetsManager.get(activity).getStringResource("alertPage_multifocal_button"),
                        "multifocal_contact_support_action_key",
                        new MixpanelEvent("act contact support", MixpanelEventType.ACT, "", MixpanelCategory.SERENITY)),
                new PageButton(TextAssetsManager.get(activity).getStringResource("alertPage_multifocal_return_button"),
                        "multifocal_return_to_scan_action_key",
                        new MixpanelEvent("act return to scan", MixpanelEventType.ACT, "", MixpanelCategory.SERENITY)),
                true
                );
        UIManager.getInstance().showAlertActivity(activity, alert, false);
    }


    /**
     * Uses UIManager's simple class name, so log lines from this class appear under UIManager's
     * tag.
     */
    private static final String TAG = UIManager.class.getSimpleName();
    /**
     * Set on the first get() call and kept for the life of the process.
     */
    private static NativeAlertsManager mInstance = null;

}
