/*
 * Builds and shows the SDK's native alert screens for error and reminder cases. Each show method
 * first registers what the alert's button does under a string key in PageActionsHolder, either as
 * a callback or as an array of BaseActions with a flag. It then builds an Alert from localized
 * text, a drawable, optional sounds and optional analytics events, and hands it to UIManager to
 * start the alert screen. The PageButton carries only the key, so the action runs later, when the
 * button is pressed. The key passed to saveAction must therefore match the button's key character
 * for character.
 */
package com.melriro.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melriro.core.GlassesonResourceSound;
import com.melriro.core.R;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.actions.models.ResetToVerifyAction;
import com.melriro.core.api.enums.GlassesOnSdkCloseReason;
import com.melriro.core.assets.TextAssetsManager;
import com.melriro.core.network.GlassesOnNetworkManager;
import com.melriro.core.pages.entities.Alert;
import com.melriro.core.pages.entities.PageButton;
import com.melriro.core.sdk.GlassesOnSdkLauncher;
import com.melriro.core.sdk.PageActionsHolder;
import com.melriro.core.sdk.RestartAppService;
import com.melriro.core.sdk.SdkActivitiesHolder;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelCategory;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEvent;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.ui.activities.AlertActivity;
import com.melriro.core.ui.activities.BaseActivity;

import java.util.ArrayList;

public class NativeAlertsManager {
    /**
     * The tag is taken from UIManager's class name, so log lines from this class appear under that
     * tag.
     */
    private static final String TAG = UIManager.class.getSimpleName();

    private static NativeAlertsManager mInstance = null;

    /**
     * Lazily creates the single instance on first use; later calls return the same object.
     */
    public static NativeAlertsManager get() {
        if (mInstance == null) {
            mInstance = new NativeAlertsManager();
        }
        return mInstance;
    }

    private NativeAlertsManager() {
    }

    /**
     * Shown when a tilt request fails. The button runs a ResetToVerifyAction, and no analytics
     * event is attached to either the page or the button.
     */
    public void showTiltRequestFailedAlert(Activity activity) {
        BaseAction action = new ResetToVerifyAction();
        PageActionsHolder.get().saveAction("tilt_error_action_key", true, new BaseAction[]{action});

        ArrayList<GlassesonResourceSound> sounds = new ArrayList<>();
        sounds.add(new GlassesonResourceSound("oops.mp3"));

        // Constructor arguments, in order: title, body, drawable, sounds list, page analytics
        // event (null here) and the button.
        Alert alert = new Alert(
                TextAssetsManager.get(activity).getStringResource("alertPage_tiltRequestFailure_title"),
                TextAssetsManager.get(activity).getStringResource("alertPage_tiltRequestFailure_body"),
                R.drawable.oops,
                sounds,
                null,
                new PageButton(
                        TextAssetsManager.get(activity).getStringResource("alertPage_tiltRequestFailure_button"),
                        "tilt_error_action_key",
                        null
                )
        );

        // Passing true finishes the calling activity after the alert screen has been requested, so
        // the alert takes its place.
        UIManager.getInstance().showAlertActivity(activity, alert, true);
    }

    /**
     * Shown when the state is out of sync; its button closes the whole SDK rather than returning
     * to a page.
     */
    public void showOutOfSyncAlert(Activity activity) {
        ArrayList<GlassesonResourceSound> sounds = new ArrayList<>();
        sounds.add(new GlassesonResourceSound("out_of_sync"));

        // The key is spelled as it is here and in the PageButton below, and both must stay
        // identical for the button to find this callback.
        PageActionsHolder.get().saveAction(
                "ouy_of_sync_button_action_key",
                new PageActionsHolder.IPageAction() {
                    @Override
                    public void executeAction(BaseActivity baseActivity) {
                        GlassesOnSdkLauncher.get(baseActivity).closeSdk(GlassesOnSdkCloseReason.CLOSED_BY_USER_ERROR_PAGE);
                    }
                });

        Alert alert = new Alert(
                TextAssetsManager.get(activity).getStringResource("alertPage_outOfSync_title"),
                TextAssetsManager.get(activity).getStringResource("alertPage_outOfSync_body"),
                R.drawable.out_of_sync,
                sounds,
                new MixpanelEvent("out of sync", MixpanelEventType.PV, "out of sync", MixpanelCategory.CRITICAL),
                new PageButton(
                        TextAssetsManager.get(activity).getStringResource("alertPage_outOfSync_button"),
                        "ouy_of_sync_button_action_key",
                        null
                )
        );
        UIManager.getInstance().showAlertActivity(activity, alert, true);
    }

    /**
     * Offers to set a reminder with two buttons: the primary one opens the reminder popup and the
     * secondary one finishes only the alert activity. Both analytics events are tracked when a
     * button is pressed, not when the alert is shown.
     */
    public void showSetReminderAlert(Activity activity) {
        PageActionsHolder.get().saveAction("reminder_button_action_key", new PageActionsHolder.IPageAction() {
            @Override
            public void executeAction(BaseActivity baseActivity) {
                MixpanelWrapper.getInstance(baseActivity.getApplicationContext()).trackEvent("set a reminder start", "", MixpanelEventType.ACT, MixpanelCategory.SERENITY);
                UIManager.getInstance().showReminderPopup(baseActivity);
            }
        });
        PageActionsHolder.get().saveAction("close_reminder_button_action_key", new PageActionsHolder.IPageAction() {
            @Override
            public void executeAction(BaseActivity baseActivity) {
                MixpanelWrapper.getInstance(baseActivity.getApplicationContext()).trackEvent("set a reminder close", "", MixpanelEventType.ACT, MixpanelCategory.SERENITY);
                baseActivity.finish();
            }
        });
        // This Alert form takes a second PageButton and a trailing flag; no sound and no page
        // event are attached.
        Alert alert = new Alert(
                TextAssetsManager.get(activity).getStringResource("reminderAlertPage_title"),
                TextAssetsManager.get(activity).getStringResource("reminderAlertPage_body"),
                R.drawable.ic_for_pairing,
                null,
                null,
                new PageButton(
                        TextAssetsManager.get(activity).getStringResource("reminderAlertPage_button"),
                        "reminder_button_action_key",
                        null
                ),
                new PageButton(
                        TextAssetsManager.get(activity).getStringResource("reminderAlertPage_secondary_button"),
                        "close_reminder_button_action_key",
                        null
                ), true
        );

        // Passing false keeps the calling activity below the alert, so the close button's finish()
        // brings the user back to that screen.
        UIManager.getInstance().showAlertActivity(activity, alert, false);
    }

    /**
     * Shown when the camera resolution is unsupported; its button closes the SDK.
     */
    public void showCameraResolutionUnsupportedAlert(Activity activity) {
        PageActionsHolder.get().saveAction(
                "camera_resolution_not_supported_action_key",
                new PageActionsHolder.IPageAction() {
                    @Override
                    public void executeAction(BaseActivity baseActivity) {
                        GlassesOnSdkLauncher.get(baseActivity).closeSdk(GlassesOnSdkCloseReason.CLOSED_BY_USER_ERROR_PAGE);
                    }
                }
        );
        Alert alert = new Alert(
                TextAssetsManager.get(activity).getStringResource("alertPage_cameraUnsupported_title"),
                TextAssetsManager.get(activity).getStringResource("alertPage_cameraUnsupported_body"),
                R.drawable.ic_calibration_failure,
                null,
                new MixpanelEvent("pv mobile alert page camera lowres unsupported", MixpanelEventType.PV, "alert page", MixpanelCategory.SERENITY),
                new PageButton(
                        TextAssetsManager.get(activity).getStringResource("alertPage_cameraUnsupported_button"),
                        "camera_resolution_not_supported_action_key",
                        new MixpanelEvent("act mobile alert page camera lowres unsupported", MixpanelEventType.PV, "alert page", MixpanelCategory.SERENITY)
                )
        );

        UIManager.getInstance().showAlertActivity(activity, alert, true);
    }

    /**
     * Shown when uploading the device calibration fails. Instead of closing, the button restarts
     * the app through RestartAppService with a fixed reason text.
     */
    public void showDeviceCalibrationUploadFailedAlert(Activity activity) {
        PageActionsHolder.get().saveAction(
                "device_calibration_upload_error_alert_action_key",
                new PageActionsHolder.IPageAction() {
                    @Override
                    public void executeAction(BaseActivity baseActivity) {
                        RestartAppService.getInstance().restartApp(baseActivity, "Device calibration server error");
                    }
                });

        Alert alert = new Alert(
                TextAssetsManager.get(activity).getStringResource("alertPage_deviceCalibrationUploadFailure_title"),
                TextAssetsManager.get(activity).getStringResource("alertPage_deviceCalibrationUploadFailure_body"),
                R.drawable.oops,
                null,
                null,
                new PageButton(
                        TextAssetsManager.get(activity).getStringResource("alertPage_deviceCalibrationUploadFailure_button"),
                        "device_calibration_upload_error_alert_action_key",
                        null
                )
        );

        UIManager.getInstance().showAlertActivity(activity, alert, true);
    }

    /**
     * Shown when there is no network, and guarded against stacking. If the SDK's current activity
     * is already an AlertActivity whose title equals the localized no-connection title, the call
     * logs a warning and returns. For example, a second call made while the no-connection alert is
     * the current SDK activity does nothing.
     */
    public void showNoConnectionAlert(Activity activity) {
        BaseActivity currentActivity = SdkActivitiesHolder.getInstance().getCurrentSdkActivity();
        if (currentActivity instanceof AlertActivity) {
            // TextUtils.equals treats two nulls as equal and a single null as unequal, so a
            // missing title does not throw here.
            if (TextUtils.equals(
                    TextAssetsManager.get(activity).getStringResource("alertPage_noConnection_title"),
                    ((AlertActivity) currentActivity).getAlert().getTitle())) {

                Logger.w(TAG, "showNoConnectionAlert called but no-connection-alert already displayed, skipping");
                return;
            }
        }

        // The callback's parameter shadows the method's activity. It is the activity on which the
        // button was pressed, and that is the one finished below.
        PageActionsHolder.get().saveAction("no_network_button_action", new PageActionsHolder.IPageAction() {
            @Override
            public void executeAction(BaseActivity activity) {
                // Retry closes the alert only once the device is online again; while offline the
                // alert stays and each press just logs.
                if (GlassesOnNetworkManager.getInstance().isOnline(activity)) {
                    Logger.i(TAG, "onNoNetworkButtonClick now online, removing alert screen");
                    activity.finish();
                } else {
                    Logger.d(TAG, "onNoNetworkButtonClick still offline, nothing to do");
                }
            }
        });

        Alert alert = new Alert(
                TextAssetsManager.get(activity).getStringResource("alertPage_noConnection_title"),
                TextAssetsManager.get(activity).getStringResource("alertPage_noConnection_body"),
                R.drawable.no_connection,
                null,
                new MixpanelEvent("pv mobile no connection error", MixpanelEventType.PV, "", MixpanelCategory.SERENITY),
                new PageButton(
                        TextAssetsManager.get(activity).getStringResource("alertPage_noConnection_button"),
                        "no_network_button_action",
                        new MixpanelEvent("act mobile no connection error retry", MixpanelEventType.ACT, "", MixpanelCategory.SERENITY)
                )
        );

        // Passing false leaves the calling activity under the alert, so finishing the alert once
        // connectivity returns brings back that screen.
        UIManager.getInstance().showAlertActivity(activity, alert, false);
    }

    /**
     * Forces an upgrade, and the button always ends by closing the SDK. Only when the host app's
     * package name equals the hard-coded one does it first log a store event and open that app's
     * store page; otherwise it logs a close event.
     */
    public void showNeedUpgradeAlert(Activity activity) {
        PageActionsHolder.get().saveAction(
                "need_upgrade_action_key",
                new PageActionsHolder.IPageAction() {
                    @Override
                    public void executeAction(BaseActivity baseActivity) {
                        if (baseActivity.getPackageName().equals("com.melriro.copyglass")) {
                            MixpanelWrapper.getInstance(baseActivity).trackEvent("act mobile force upgrade store", "force upgrade", MixpanelEventType.ACT, MixpanelCategory.CRITICAL);
                            Intent openGoogleStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.melriro.copyglass"));
                            // The new-task flag starts the store page in a task of its own, and
                            // startActivity is called before closeSdk.
                            openGoogleStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            baseActivity.startActivity(openGoogleStoreIntent);
                            GlassesOnSdkLauncher.get(baseActivity).closeSdk(GlassesOnSdkCloseReason.CLOSED_BY_USER_ERROR_PAGE);
                        } else {
                            MixpanelWrapper.getInstance(baseActivity).trackEvent("act mobile force upgrade close", "force upgrade", MixpanelEventType.ACT, MixpanelCategory.CRITICAL);
                            GlassesOnSdkLauncher.get(baseActivity).closeSdk(GlassesOnSdkCloseReason.CLOSED_BY_USER_ERROR_PAGE);
                        }
                    }
                });

        Alert alert = new Alert(
                TextAssetsManager.get(activity).getStringResource("alertPage_needUpdate_title"),
                TextAssetsManager.get(activity).getStringResource("alertPage_needUpdate_body"),
                R.drawable.update,
                null,
                new MixpanelEvent("pv mobile force upgrade", MixpanelEventType.PV, "force upgrade", MixpanelCategory.CRITICAL),
                new PageButton(
                        TextAssetsManager.get(activity).getStringResource("alertPage_needUpdate_button"),
                        "need_upgrade_action_key",
                        null
                )
        );

        UIManager.getInstance().showAlertActivity(activity, alert, false);
    }

    /**
     * Shown for a bad QR scan. It plays the oops sound, and its button runs a ResetToVerifyAction.
     * It tracks one event when the page appears and another when the button is pressed.
     */
    public void showBadQrAlert(Activity activity) {
        ArrayList<GlassesonResourceSound> sounds = new ArrayList<>();
        sounds.add(new GlassesonResourceSound("oops.mp3"));

        BaseAction action = new ResetToVerifyAction();
        // The key saved here is the one the button below names, and the same key is reused on
        // every call.
        PageActionsHolder.get().saveAction("qr_error_bad_qr_action_key", true, new BaseAction[]{action});

        Alert alert = new Alert(
                TextAssetsManager.get(activity).getStringResource("alertPage_badQr_title"),
                TextAssetsManager.get(activity).getStringResource("alertPage_badQr_body"),
                R.drawable.ic_missing_qr_scanner,
                sounds,
                new MixpanelEvent("pv mobile qr error bad qr", MixpanelEventType.PV, "", MixpanelCategory.SERENITY),
                new PageButton(
                        TextAssetsManager.get(activity).getStringResource("alertPage_badQr_button"),
                        "qr_error_bad_qr_action_key",
                        new MixpanelEvent("act mobile qr error bad qr button clicked", MixpanelEventType.PV, "", MixpanelCategory.SERENITY)
                )
        );
        UIManager.getInstance().showAlertActivity(activity, alert, true);
    }

    /**
     * Same layout as the bad-QR alert, but for a failed QR request, with its own key and with
     * events in the CRITICAL category.
     */
    public void showQrRequestFailedAlert(Activity activity) {
        ArrayList<GlassesonResourceSound> sounds = new ArrayList<>();
        sounds.add(new GlassesonResourceSound("oops.mp3"));

        BaseAction action = new ResetToVerifyAction();
        PageActionsHolder.get().saveAction("qr_error_request_failure_action_key", true, new BaseAction[]{action});

        Alert alert = new Alert(
                TextAssetsManager.get(activity).getStringResource("alertPage_qrRequestFailure_title"),
                TextAssetsManager.get(activity).getStringResource("alertPage_qrRequestFailure_body"),
                R.drawable.oops,
                sounds,
                new MixpanelEvent("pv mobile qr scanned response failure", MixpanelEventType.PV, "", MixpanelCategory.CRITICAL),
                new PageButton(
                        TextAssetsManager.get(activity).getStringResource("alertPage_qrRequestFailure_button"),
                        "qr_error_request_failure_action_key",
                        new MixpanelEvent("act mobile qr scanned response failure button clicked", MixpanelEventType.PV, "", MixpanelCategory.CRITICAL)
                )
        );
        UIManager.getInstance().showAlertActivity(activity, alert, true);
    }
}
