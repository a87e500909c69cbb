/*
 * Hosts a full-screen, portrait-locked camera page whose kind and settings arrive as intent
 * extras. onCreate picks one of three setups (QR scan, verification, device calibration), each
 * building a Camera2Fragment with its own camera output handler. Every setup then goes through
 * setCameraFragment, which starts the camera at once if CAMERA permission is held, or asks for it
 * and continues in onPermissionGranted or onPermissionDenied. The same fragment container later
 * receives the check mark, loading and web view overlays. The built camera handler is remembered
 * in LastCameraPageParametersHolder so onStart can reattach it if the output has lost it.
 */
package com.melriro.core.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Size;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melriro.core.GlassesOnSDK;
import com.melriro.core.NextActionService;
import com.melriro.core.Orchestrator2;
import com.melriro.core.R;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.actions.handlers.InstructionWithTimerActionHandler;
import com.melriro.core.actions.handlers.StartTimerActionHandler;
import com.melriro.core.assets.TextAssetsManager;
import com.melriro.core.camera.CameraParameters;
import com.melriro.core.camera.listeners.ICameraFunctionalityWrapper;
import com.melriro.core.camera.listeners.OnCameraReadyGenericListener;
import com.melriro.core.devicecalibration.camera.DcMatrixCameraHandler;
import com.melriro.core.draft.GlobalListenerToFragment;
import com.melriro.core.frames.controllers.QrCameraHandler;
import com.melriro.core.frames.controllers.VerifyCameraHandler;
import com.melriro.core.pages.entities.Alert;
import com.melriro.core.pages.entities.PageButton;
import com.melriro.core.pages.entities.camera.CameraPageParameters;
import com.melriro.core.pages.entities.camera.DeviceCalibrationPageParameters;
import com.melriro.core.pages.entities.camera.QrPageParameters;
import com.melriro.core.pages.entities.camera.VerificationPageParameters;
import com.melriro.core.perflavor.PerFlavorManager;
import com.melriro.core.sdk.PageActionsHolder;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelCategory;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEvent;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.preferences.Preferences;
import com.melriro.core.sensor.OnSensorManagerListener;
import com.melriro.core.sensor.VerticalErrorHelper;
import com.melriro.core.specific.FrameScaleAndCropHolder;
import com.melriro.core.specific.ITimerActionHelper;
import com.melriro.core.specific.LastCameraPageParametersHolder;
import com.melriro.core.tilt.TiltPercentagesService;
import com.melriro.core.ui.NativeAlertsManager;
import com.melriro.core.ui.UIManager;
import com.melriro.core.ui.abstractionlayer.ICameraContainer;
import com.melriro.core.ui.abstractionlayer.ICameraView;
import com.melriro.core.ui.abstractionlayer.IShowCheckMarkView;
import com.melriro.core.ui.abstractionlayer.IShowLoadingView;
import com.melriro.core.ui.fragments.Camera2Fragment;
import com.melriro.core.ui.fragments.CheckMarkFragment;
import com.melriro.core.ui.fragments.LoadingFragment;
import com.melriro.core.utils.PermissionsHelper;
import com.melriro.core.utils.Tuple;
import com.melriro.core.webview.GlassesOnWebViewFragment;
import com.melriro.core.webview.WebViewMode;
import com.melriro.core.webview.WebViewPageLoadedListener;

import java.util.HashMap;
import java.util.List;

/**
 * Serves as the camera container, the timer-handler owner, the web view loaded callback and the
 * permission result listener for the camera flow, so outside code reaches the camera and overlays
 * through these interfaces.
 */
public class CameraInstructionsActivity extends BaseActivity implements ICameraContainer, OnSensorManagerListener, GlobalListenerToFragment, ITimerActionHelper, WebViewPageLoadedListener, View.OnClickListener, IShowCheckMarkView, IShowLoadingView, PermissionsHelper.PermissionsResultListener {
    /**
     * Log tag passed to Logger for this activity's debug lines.
     */
    private static final String TAG = "CameraInstructionsActivity";
    /**
     * The fragment_container view; displayFragment makes it visible after each commit.
     */
    private FrameLayout tutorialFrame;
    /**
     * Set by outside code through setInstructionWithTimerHandler; the cancel method stops its
     * timer and clears it.
     */
    private InstructionWithTimerActionHandler instructionWithTimerHandler;
    /**
     * Stored and returned to outside code through the ITimerActionHelper methods;
     * cancelStartTimerActionHandler stops its timer and clears it.
     */
    private StartTimerActionHandler startTimerActionHandler;
    /**
     * Looked up only when the delayed runnable in showButtonAfterDelay runs, so it stays null
     * until then.
     */
    private Button btnReminder;
    /**
     * Chooses which init branch onCreate runs; any other value, null included, builds no camera.
     */
    private String cameraPageType;
    private TextView popupMessage;
    private CameraPageParameters cameraPageParameters;

    /**
     * Stays null until an init method runs, so getCameraFunctionalityWrapper and getCameraView
     * return null for an unknown page type.
     */
    private Camera2Fragment cameraFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // full screen
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Locks the page to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_camera);
        tutorialFrame = (FrameLayout) findViewById(R.id.fragment_container);
         popupMessage = (TextView) findViewById(R.id.popup_message);
        // Keeps the display awake while the camera page is shown.
        setkeepScreenOn();
        cameraPageType = getIntent().getStringExtra("CAMERA_PAGE_TYPE");
        // The cast in each branch below must match the serialized class, or it throws
        // ClassCastException.
        cameraPageParameters = (CameraPageParameters) getIntent().getSerializableExtra("CAMERA_PAGE_OBJECT");

        // Only these three type strings start a camera; for anything else, the page shows no
        // camera.
        if ("camera_page_qr".equals(cameraPageType)) {
            initCameraForQr((QrPageParameters) cameraPageParameters);
        } else if ("camera_page_verify".equals(cameraPageType)) {
            initCameraForVerification((VerificationPageParameters) cameraPageParameters);
        } else if ("camera_page_device_calibration".equals(cameraPageType)) {
            initCameraForDeviceCalibration((DeviceCalibrationPageParameters) cameraPageParameters);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Resets the Orchestrator2 singleton on every start, including returns from the
        // background.
        Orchestrator2.getInstance().reset();
        // Guards the case where no camera was built or it has no output yet.
        if (getCameraFunctionalityWrapper() != null && getCameraFunctionalityWrapper().getCameraOutput() != null) {
            // If the output has no handler, reattaches the one startCamera saved, so the reset
            // below acts on the same handler as before.
            if (getCameraFunctionalityWrapper().getCameraOutput().getCameraHandler() == null)
                getCameraFunctionalityWrapper().getCameraOutput().setHandler(LastCameraPageParametersHolder.get().getLastCameraHandler());
            getCameraFunctionalityWrapper().getCameraOutput().getCameraHandler().reset();
        }
    }

    @Override
    protected void onStop() {
        // Stops the vertical observer before the activity leaves the screen.
        stopVerticalObserver();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionsHelper with this activity as listener, which leads to
        // onPermissionGranted or onPermissionDenied; note that grantResults comes before
        // permissions here.
        PermissionsHelper.get().onRequestPermissionsResult(requestCode, grantResults, permissions, this);
    }

    private void initCameraForQr(QrPageParameters qrParams) {
        // The preview size comes from the automation configuration, given the page's requested
        // resolution; the same pair sets both preview and picture size below.
        Tuple<Integer, Integer> previewRes = PerFlavorManager.get().getAutomationConfiguration().getPreviewSizeToUse(qrParams.getPreviewResolutionWidth(), qrParams.getPreviewResolutionHeight());
        // Builds the fragment and, through setCameraFragment, starts the permission check and the
        // camera right away.
        setCameraFragment(
                (Camera2Fragment) Camera2Fragment.create(
                        CameraParameters.Builder.create()
                                .mode(qrParams.getCameraMode())
                                .focus(qrParams.getFocus())
                                .previewSize(previewRes.value1, previewRes.value2)
                                .pictureSize(previewRes.value1, previewRes.value2)
                                .scannerSize(qrParams.getScanner_rect_width(), qrParams.getScanner_rect_height()))
                        .setCameraOutput(new QrCameraHandler(this, qrParams.getCropType().getEditBitmapActionNewInstance(), qrParams.getCompress(), qrParams.getRequestUrlPath()))
                        .addCameraReadyListener(new OnCameraReadyGenericListener(NextActionService.getInstance().getCameraReadyActions())));
        // The reminder button is offered only on the QR page, and only when the preference enables
        // it.
        if(Preferences.getInstance(getApplicationContext()).isShowReminderButton()){
            showButtonAfterDelay();
        }
    }

    private void initCameraForVerification(VerificationPageParameters verifyParams) {

        // Extra values passed to VerifyCameraHandler; here only the app version from Preferences.
        HashMap<String, Object> additionalParameters = new HashMap<>();
        additionalParameters.put("version", Preferences.getInstance(CameraInstructionsActivity.this).getVersion());
        Tuple<Integer, Integer> previewRes = PerFlavorManager.get().getAutomationConfiguration().getPreviewSizeToUse(verifyParams.getPreviewResolutionWidth(), verifyParams.getPreviewResolutionHeight());
        // Stores the scale-down size in a shared singleton before the fragment is built, from the
        // same values the handler receives below.
        FrameScaleAndCropHolder.getInstance().setScaledSizeBeforeCrop(new Size(verifyParams.getScale_down_resolution_width(), verifyParams.getScale_down_resolution_height()));
        setCameraFragment(
                (Camera2Fragment) Camera2Fragment.create(
                        CameraParameters.Builder.create()
                                .mode(verifyParams.getCameraMode())
                                .focus(verifyParams.getFocus())
                                .previewSize(previewRes.value1, previewRes.value2)
                                .pictureSize(previewRes.value1, previewRes.value2)
                                .scannerSize(verifyParams.getScanner_rect_width(), verifyParams.getScanner_rect_height()))
                        .setCameraOutput(new VerifyCameraHandler(this, verifyParams.getCropType().getEditBitmapActionNewInstance(),
                                verifyParams.getCompress(), verifyParams.getUrl(), additionalParameters)
                                .shouldDetectFace(verifyParams.isShouldDetectFace())
                                .setScaleDownWidth(verifyParams.getScale_down_resolution_width())
                                .setScaleDownHeight(verifyParams.getScale_down_resolution_height()))
                        .addCameraReadyListener(new OnCameraReadyGenericListener(NextActionService.getInstance().getCameraReadyActions())));
    }

    private void initCameraForDeviceCalibration(DeviceCalibrationPageParameters dcParams) {
        // Unlike the other two setups, the picture size below uses the raw requested resolution
        // rather than previewRes, so preview and picture sizes differ whenever getPreviewSizeToUse
        // returns a different pair.
        Tuple<Integer, Integer> previewRes = PerFlavorManager.get().getAutomationConfiguration().getPreviewSizeToUse(dcParams.getPreviewResolutionWidth(), dcParams.getPreviewResolutionHeight());

        // startCameraOutputListener is called on the fragment here, after the output is set; the
        // QR and verification setups do not call it.
        setCameraFragment(
                (Camera2Fragment) Camera2Fragment.create(
                        CameraParameters.Builder.create()
                                .mode(dcParams.getCameraMode())
                                .focus(dcParams.getFocus())
                                .scannerSize(dcParams.getScanner_rect_width(), dcParams.getScanner_rect_height())
                                .previewSize(previewRes.value1, previewRes.value2)
                                .pictureSize(dcParams.getPreviewResolutionWidth(), dcParams.getPreviewResolutionHeight())
                )
                        .setCameraOutput(
                                new DcMatrixCameraHandler(this, NextActionService.getInstance().getDeviceCalibrationMatrixActions(),
                                        dcParams.getDetectionConfiguration(), dcParams.getUploadUrl(), dcParams.getCalibrationId())
                        ).startCameraOutputListener()
                        .addCameraReadyListener(new OnCameraReadyGenericListener(NextActionService.getInstance().getCameraReadyActions())));
    }

    private void showTutorialFrame() {
        tutorialFrame.setVisibility(View.VISIBLE);
    }

    public void setkeepScreenOn() {
        // FLAG_KEEP_SCREEN_ON holds the screen on only while this window is visible; it needs no
        // matching clear.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void startCamera() {
        // Saves the handler so onStart can restore it if the output loses it later.
        if (cameraFragment.getCameraOutput() != null && cameraFragment.getCameraOutput().getCameraHandler() != null)
            LastCameraPageParametersHolder.get().setLastCameraHandler(cameraFragment.getCameraOutput().getCameraHandler());
        // No enter animation, a fade-out exit, and no back stack entry, so Back does not return to
        // an empty container.
        displayFragment(cameraFragment, 0, R.anim.fade_out, false);
    }

    /**
     * Puts a fragment into fragment_container; a null fragment does nothing. An animation id of 0
     * means none, and the container is made visible after the commit.
     */
    public void displayFragment(Fragment newFragment, int enterAnim, int exitAnim, boolean addToBackStack) {

        if (newFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The three branches cover which ids are nonzero; for example (0, fade_out) sets only
            // the exit animation, and (0, 0) sets none.
            if (enterAnim != 0 && exitAnim != 0) {
                transaction.setCustomAnimations(enterAnim, exitAnim);
            } else if (enterAnim != 0) {
                transaction.setCustomAnimations(enterAnim, 0);
            } else if (exitAnim != 0) {
                transaction.setCustomAnimations(0, exitAnim);
            }
            // The class name is used as both the fragment tag and the back stack name, so two
            // fragments of the same class share a tag.
            String className = newFragment.getClass().getName();

            // Replaces whatever fragment the container holds, otherwise adds; a plain add over an
            // existing fragment would stack them.
            if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
                transaction.replace(R.id.fragment_container, newFragment, className);
                Logger.d(TAG, "displayFragment replace " + newFragment.getClass().getSimpleName());
            } else {
                transaction.add(R.id.fragment_container, newFragment, className);
                Logger.d(TAG, "displayFragment add " + newFragment.getClass().getSimpleName());
            }
            if (addToBackStack) {
                Logger.d(TAG, "displayFragment addToBackStack, backStackCount was " + getSupportFragmentManager().getBackStackEntryCount());
                transaction.addToBackStack(newFragment.getClass().getName());
            }

            // commitAllowingStateLoss avoids the exception a commit throws after
            // onSaveInstanceState, at the cost of that transaction possibly being lost on restore.
            transaction.commitAllowingStateLoss();
            // runOnUiThread runs the runnable at once when already on the UI thread, otherwise
            // posts it there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTutorialFrame();
                }

            });

        }
    }

    @Override
    public void showCheckMark(Runnable onFinishedGifRunnable) {
        // The check mark is added, not replaced, so it sits above the current fragment; the
        // runnable is handed to the fragment through setRunnableToGifFinish.
        stopVerticalObserver();
        findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
        CheckMarkFragment checkMarkFragment = new CheckMarkFragment();
        checkMarkFragment.setRunnableToGifFinish(onFinishedGifRunnable);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, checkMarkFragment).commitAllowingStateLoss();
    }

    @Override
    public void showLoading(BaseAction[] handlers) {
        Logger.d(TAG, "showLoading");
        // Tracks the spinner start event; the matching finish event is tracked in the listener
        // passed below.
        MixpanelWrapper.getInstance(getApplicationContext())
                .trackEvent("pv mobile tilt start spinner","tilt",MixpanelEventType.PV,MixpanelCategory.SERENITY);
        stopVerticalObserver();
        findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
        // TiltPercentagesService runs over the given action handlers and calls onFinished when its
        // spinner ends.
        TiltPercentagesService.get().startPercentagesCounting(handlers, new TiltPercentagesService.TiltSpinnerFinishedListener() {
            @Override
            public void onFinished() {
                MixpanelWrapper.getInstance(getApplicationContext())
                        .trackEvent("pv mobile tilt finish spinner","tilt",MixpanelEventType.PV,MixpanelCategory.SERENITY);
            }
        });
        LoadingFragment loadingFragment = new LoadingFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces the container contents with the loading fragment, sliding it in from the right.
        transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out);
        transaction.replace(R.id.fragment_container, loadingFragment).commitAllowingStateLoss();
    }

    @Override
    public void removeCameraView() {
        // Skips fragment transactions once the activity is destroyed; otherwise removes every
        // Camera2Fragment the manager holds.
        if (!isDestroyed()) {
            List<Fragment> frags = getSupportFragmentManager().getFragments();
            if (frags != null) {
                for (Fragment f : frags)
                    if (f instanceof Camera2Fragment) {
                        getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
                    }
            }
        }
    }

    @Override
    public void setInstructionWithTimerHandler(InstructionWithTimerActionHandler handler) {
        this.instructionWithTimerHandler = handler;
    }

    @Override
    public void cancelInstructionWithTimerHandler() {
        // Cancels and then clears, so a second call does nothing.
        if (instructionWithTimerHandler != null)
            instructionWithTimerHandler.cancelTimer();
        instructionWithTimerHandler = null;
    }

    @Override
    public void setStartTimerActionHandler(StartTimerActionHandler handler) {
        this.startTimerActionHandler = handler;
    }

    @Override
    public StartTimerActionHandler getStartTimerActionHandler() {
        return this.startTimerActionHandler;
    }

    @Override
    public void cancelStartTimerActionHandler() {
        // Same cancel-then-clear pattern as the instruction timer.
        if (startTimerActionHandler != null)
            startTimerActionHandler.cancelTimer();
        startTimerActionHandler = null;
    }

    @Override
    public void stopVerticalObserver() {
        // Delegates to the VerticalErrorHelper singleton; called from onStop, showCheckMark and
        // showLoading.
        VerticalErrorHelper.getInstance().stopVerticalObserver();
    }

    @Override
    public ICameraFunctionalityWrapper getCameraFunctionalityWrapper() {
        // The one camera fragment serves as both the functionality wrapper and the camera view.
        return cameraFragment;
    }

    @Override
    public ICameraView getCameraView() {
        return cameraFragment;
    }

    protected Camera2Fragment getCameraFragment() {
        return cameraFragment;
    }

    private void setCameraFragment(Camera2Fragment cameraFragment) {
        this.cameraFragment = cameraFragment;
        // Setting the fragment starts the permission flow right away, so the init methods need no
        // separate start call.
        startCameraWithPermission();
    }

    private void startCameraWithPermission() {
        // Starts at once when permission is already held; otherwise asks with request code 1, and
        // the answer arrives through onRequestPermissionsResult.
        if (PermissionsHelper.get().checkAllPermissions(getApplicationContext(), new String[]{Manifest.permission.CAMERA})) {
            startCamera();
        } else {
            PermissionsHelper.get().requestPermission(CameraInstructionsActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
            MixpanelWrapper.getInstance(this).
                    trackEvent("pv mobile camera permission dialog","permission",MixpanelEventType.PV,MixpanelCategory.SERENITY);
        }
    }

    @Override
    public void onWebViewPageLoaded(WebView webview) {
        Logger.d(TAG, "onWebViewPageLoaded");
        // Wraps the loaded web view in a full-screen fragment and shows it in the same container
        // the camera uses.
        GlassesOnWebViewFragment webviewFragment = new GlassesOnWebViewFragment();
        webviewFragment.setWebview(webview);
        webviewFragment.setMenuMode(WebViewMode.FULL_SCREEN);
        displayFragment(webviewFragment, 0, R.anim.fade_out, false);

    }

    private void showButtonAfterDelay(){
        // The fade-in is loaded now; after 3000 ms the button is found, labelled from text assets,
        // shown and animated, and nothing happens if the layout has no such button.
        final Animation animationFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                btnReminder = (Button) findViewById(R.id.btnReminder);
                if (btnReminder != null) {
                    btnReminder.setOnClickListener(CameraInstructionsActivity.this);
                    btnReminder.setText(TextAssetsManager.get(getApplicationContext()).getStringResource("cameraPage_DontHaveAComputer_button"));
                    btnReminder.setVisibility(View.VISIBLE);
                    btnReminder.startAnimation(animationFadeIn);
                }
            }
        }, 3000);
    }

    @Override
    public void onClick(View v) {

        // Only the reminder button is handled; a preference chooses between the SDK listener's
        // support callback and the native reminder alert.
        if (v.getId() == R.id.btnReminder) {
            MixpanelWrapper.getInstance(getApplicationContext())
                    .trackEvent(
                            "act no computer",
                            "",
                            MixpanelEventType.ACT,
                            MixpanelCategory.SERENITY
                    );
            if(Preferences.getInstance(getApplicationContext()).isOpenSupportAfterClickOnReminder()){
                GlassesOnSDK.get(getApplicationContext()).getGlassesOnSdkListener().onUserNeedsSupport();
            }else {
                NativeAlertsManager.get().showSetReminderAlert(this);
            }
        }
    }

    @Override
    public void onPopUpMessage(String message) {
        // The text always updates, but the hide timer is set only when the view was hidden, so a
        // second message sent 2 s after the first is shown for only 1 s.
        popupMessage.setText(message);
        if(popupMessage.getVisibility()!= View.VISIBLE) {
            popupMessage.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupMessage.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    @Override
    public void onPermissionGranted() {
        // Tracks the accept event and starts the camera fragment already built in onCreate.
        MixpanelWrapper.getInstance(this).
                trackEvent("act mobile camera permission accept","permission",MixpanelEventType.ACT,MixpanelCategory.SERENITY);
        startCamera();
    }

    @Override
    public void onPermissionDenied(List<String> list) {
        MixpanelWrapper.getInstance(this).
                trackEvent("act mobile camera permission deny","permission",MixpanelEventType.ACT,MixpanelCategory.SERENITY);
        // Saves the action under the key that the alert's PageButton below names; running it opens
        // this app's system settings page and then closes the SDK.
        PageActionsHolder.get().saveAction("camera_access_button_action_key", new PageActionsHolder.IPageAction() {
            @Override
            public void executeAction(BaseActivity activity) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                GlassesOnSDK.get(getApplicationContext()).close();
            }
        });
        // Shows the camera permission alert with title, body and button text from
        // TextAssetsManager, plus an analytics event for the page view.
        UIManager.getInstance().showAlertActivity(this, new Alert(TextAssetsManager.get(getApplicationContext()).getStringResource("alertPage_cameraPermission_title"),
                TextAssetsManager.get(getApplicationContext()).getStringResource("alertPage_cameraPermission_body"), R.drawable.camera_accsess,
                null,new MixpanelEvent("no camera access", MixpanelEventType.PV, "no camera access", MixpanelCategory.CRITICAL),
                new PageButton(TextAssetsManager.get(getApplicationContext()).getStringResource("alertPage_cameraPermission_button"), "camera_access_button_action_key", null)), true);
    }
}
