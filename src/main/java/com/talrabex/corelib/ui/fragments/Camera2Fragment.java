/*
 * Hosts the camera screen: a fragment that builds camera parameters from a stored builder, lays
 * out the preview under an instruction header, opens the camera once the preview surface exists,
 * and offers camera control and on-screen indicators to other components through the interfaces it
 * implements. The lifecycle drives the camera: onResume builds the views, the preview callback
 * opens the camera, and onCameraOpened applies parameters, notifies ready listeners and attaches
 * the frame output. onPause halts that output and onStop closes the camera. Parameter changes from
 * callers go through a helper HandlerThread, and the caller blocks until setCameraParameters
 * signals it. Focus requests start a 2.5 s timeout that is cleared when the camera reports focus
 * done. UI updates are posted to the main looper through runOnUiThread, and instruction playback
 * is queued through the sound orchestrator.
 */
package com.talrabex.corelib.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.Size;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler;
import com.talrabex.commons.ui.views.GlassesOnTextViewBold;
import com.talrabex.commons.ui.views.GlassesOnTextViewRegular;
import com.talrabex.commons.utils.IntentUtils;
import com.talrabex.corelib.R;
import com.talrabex.corelib.actions.enums.InstructionPriority;
import com.talrabex.corelib.actions.models.InstructionAction;
import com.talrabex.corelib.actions.models.ShowPrescriptionOnVerifyAction;
import com.talrabex.corelib.assets.TextAssetsManager;
import com.talrabex.corelib.camera.GlassesOnCameraManager;
import com.talrabex.corelib.camera.frames.controllers.ICameraHandler;
import com.talrabex.corelib.camera.listeners.CameraManagerListener;
import com.talrabex.corelib.camera.listeners.ICameraFunctionalityWrapper;
import com.talrabex.corelib.camera.listeners.OnCameraReadyListener;
import com.talrabex.corelib.camera.model.CameraParameters;
import com.talrabex.corelib.camera.model.FocusMode;
import com.talrabex.corelib.camera.output.CameraOutput;
import com.talrabex.corelib.camera.utils.CameraTestHelper;
import com.talrabex.corelib.camera.utils.GlassesOnCameraFailureReason;
import com.talrabex.corelib.connectivity.NetworkConnectivityWrapper;
import com.talrabex.corelib.devicecalibration.model.MarkerRingInfo;
import com.talrabex.corelib.pages.enums.CameraPageType;
import com.talrabex.corelib.pages.resources.GlassesOnDrawableResource;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.CameraSdkException;
import com.talrabex.corelib.sdk.logs.exceptions.MissingAssetsSdkException;
import com.talrabex.corelib.sound.LastInstructionActionsHolder;
import com.talrabex.corelib.sound.Orchestrator2;
import com.talrabex.corelib.sound.SoundManager;
import com.talrabex.corelib.tilt.CropArea;
import com.talrabex.corelib.ui.abstractionlayer.ICameraView;
import com.talrabex.corelib.ui.managers.NativeAlertsManager;
import com.talrabex.corelib.ui.models.QRPageUIDetails;
import com.talrabex.corelib.ui.presenters.DeviceCalibrationMarkersRingsPresenter;
import com.talrabex.corelib.ui.presenters.FocusBorderIndicatorPresenter;
import com.talrabex.corelib.ui.presenters.FocusIndicatorPresenter;
import com.talrabex.corelib.ui.presenters.PrescriptionLivePresenter;
import com.talrabex.corelib.ui.presenters.ScannerPresenter;
import com.talrabex.corelib.ui.utils.animation.FragmentAnimationManager;
import com.talrabex.corelib.ui.viewmodels.CameraViewModel;
import com.talrabex.corelib.ui.views.CameraPreview;
import com.talrabex.corelib.utils.PermissionsHelper;
import com.talrabex.corelib.utils.ScaleAndRotateUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.droidsonroids.gif.GifImageView;

/**
 * Meant to be made through create, because initCameraView builds parameters from the builder that
 * create stores, and the header choice reads the page type it stores.
 */
public class Camera2Fragment extends Fragment implements CameraManagerListener, ICameraFunctionalityWrapper, ICameraView {

    private static final String TAG = "Camera2Fragment";

    /**
     * Obtained in onCreate. It answers flow questions such as process death, hub mode,
     * face-distance calibration and the reminder delay.
     */
    private CameraViewModel cameraViewModel;
    private TextView tiltFramesCountIndicator;
    /**
     * Created lazily by changeCameraParametersThread on the first parameter change, and quit in
     * onDestroy.
     */
    private CameraParametersHandlerThread cameraThread;
    /**
     * Set by setInstructionTextForHelp. While it is true, setInstructionText leaves the
     * instruction text untouched.
     */
    private boolean useAlternativeTitleFromQrPage;
    /**
     * Set by showReminderBtn. showReminderBtnWithDelay acts only when it is true.
     */
    private boolean showReminderBtn;

    /**
     * Runs parameter changes on its own looper while the caller waits. changeParameters posts the
     * work and then waits on this thread object's monitor until setCameraParameters calls
     * notifyCameraOpened.
     */
    private class CameraParametersHandlerThread extends HandlerThread {

        Handler mHandler = null;

        /**
         * The thread is started inside the constructor so that getLooper returns a prepared looper
         * for the handler.
         */
        CameraParametersHandlerThread() {
            super("CameraParametersHandlerThread");
            start();
            mHandler = new Handler(getLooper());
        }

        /**
         * Synchronized because notify requires holding this object's monitor. It wakes a caller
         * parked in changeParameters.
         */
        synchronized void notifyCameraOpened() {
            notify();
        }

        /**
         * Must be called while holding this object's monitor, which changeCameraParametersThread
         * does, because wait throws otherwise. The posted work applies parameters only after
         * onCameraOpened has set cameraOpened.
         */
        void changeParameters(final CameraParameters cameraParams) {
            mHandler.post(() -> {
                if (cameraOpened) {
                    changeParametersInsideThread(cameraParams);
                }
            });
            try {
                // wait releases the monitor, so the posted work can reach notifyCameraOpened, and
                // parks the caller until that notify arrives.
                wait();
            } catch (InterruptedException e) {
                Logger.w("CameraParametersThread", "wait was interrupted");
            }
        }
    }

    private void changeParametersInsideThread(final CameraParameters cameraParams) {
        setCameraParameters(cameraParams);
    }

    /**
     * Posted by markFocusOperationStarted with a 2500 ms delay. If the camera has not reported
     * focus done by then, it logs, tells the focus listener about the timeout, and resets the
     * focusing state.
     */
    private class FocusOperationTimeoutRunnable implements Runnable {

        @Override
        public void run() {
            if (isCurrentlyFocusing()) {
                String message = "focusOperationDone [" + getCurrentFocusType() + "] operation passed timeout [" + FOCUS_OPERATION_TIMEOUT + "]";
                Logger.d(TAG, message, new CameraSdkException(message));

                if (cameraParameters.getFocusListener() != null)
                    cameraParameters.getFocusListener().onFocusTimeout();
            }

            // Runs even when focusing has already ended, so the state is reset and the runnable
            // reference is dropped in either case.
            markFocusOperationDone();
        }
    }

    /**
     * Milliseconds an AREA or MANUAL focus operation may take before the timeout runnable fires.
     */
    private static final long FOCUS_OPERATION_TIMEOUT = 2500L;

    /**
     * Created in onCreateView with the current thread's looper, the main one, so focus timeouts
     * fire on the main thread.
     */
    private Handler handler;
    /**
     * Bound to the main looper in initPresenters; every runOnUiThread call posts through it.
     */
    private Handler uiHandler;
    private CameraPreview cameraPreview;
    private GlassesOnCameraManager cameraManager = null;
    private CameraOutput cameraOutput;
    /**
     * Notified in insertion order from onCameraOpened. Duplicates are kept and notified once per
     * entry, and null entries are skipped.
     */
    private ArrayList<OnCameraReadyListener> mCameraReadyListeners = new ArrayList<>();
    /**
     * Set true in onCameraOpened. Work posted to the helper thread checks it before applying
     * parameters.
     */
    private boolean cameraOpened;
    /**
     * Atomic because callers on other threads read it through isCurrentlyFocusing while the focus
     * helpers update it.
     */
    private AtomicBoolean isCurrentlyFocusing = new AtomicBoolean(false);
    /**
     * NONE while no timed focus operation runs; markFocusOperationStarted sets it to AREA or
     * MANUAL.
     */
    private FocusMode currentFocusType = FocusMode.NONE;
    private FocusOperationTimeoutRunnable focusOperationTimeoutRunnable;
    /**
     * The live parameter set. It is built in initCameraView, rebuilt with the rotation in
     * openCamera, and then updated field by field by setCameraParameters and the focus helpers.
     */
    private CameraParameters cameraParameters;
    private CameraParameters.Builder cameraParametersBuilder;

    //QR window related
    private QRPageUIDetails qrPageUIDetails;

    /**
     * Counts reopen attempts after GENERAL_ERROR_REOPEN_CAMERA; it is only used in a log message.
     */
    private int reopenCameraCounter = 0;
    /**
     * Together with hub mode and qrPageUIDetails, it decides in useStandardInstructionPage whether
     * the QR header is shown.
     */
    private CameraPageType cameraPageType;

    //DC Matrix Markers
    private ViewGroup cameraOverlay;

    //Animation
    private FragmentAnimationManager animationManager;

    //Views:
    private FrameLayout cameraPreviewContainer;
    private ViewGroup instructionsContainer;
    private GlassesOnTextViewRegular instructionsText;
    private Button btnReminder;
    private TextView focusDistanceTextView;

    //Presenters
    private PrescriptionLivePresenter prescriptionLivePresenter;
    private FocusIndicatorPresenter focusIndicatorPresenter;
    private FocusBorderIndicatorPresenter focusBorderIndicatorPresenter;
    private ScannerPresenter scannerPresenter;
    private DeviceCalibrationMarkersRingsPresenter dcMatrixMarkersPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider(this) scopes the ViewModel to this fragment.
        cameraViewModel = new ViewModelProvider(this).get(CameraViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only binds views here. Presenters, preview and header are built later in initCameraView,
        // because the presenters need getView, which is set only after this method returns.
        View view = inflater.inflate(R.layout.melriro_sdk_fragment_camera, container, false);
        cameraPreviewContainer = view.findViewById(R.id.camera_preview_container);
        cameraOverlay = view.findViewById(R.id.camera_overlay);
        instructionsContainer = view.findViewById(R.id.instructions_container);
        btnReminder = view.findViewById(R.id.btn_reminder);
        tiltFramesCountIndicator = view.findViewById(R.id.tiltFramesCountIndicator);
        focusDistanceTextView = view.findViewById(R.id.focus_distance_value);

        handler = new Handler();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the view model reports the process was killed in the background, the camera view is
        // not built at all.
        if (cameraViewModel.doesProcessDieInTheBackground(getActivity())) {
            return;
        }

        // The whole camera view is rebuilt on every resume, but only while a network is available.
        if (NetworkConnectivityWrapper.INSTANCE.isNetworkAvailable()) {
            initCameraView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops frame delivery to the output but leaves the camera open; closing happens in
        // onStop.
        if (cameraOutput != null)
            cameraOutput.halt();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(TAG, "onStop");
        // The next onResume recreates the preview, and its onPreviewAvailable callback opens the
        // camera again.
        closeCamera();
    }

    @Override
    public void onDestroyView() {
        Logger.i(TAG, "onDestroyView");
        // Releases the animation manager that is bound to the header's image view before the views
        // go away.
        if (animationManager != null)
            animationManager.recycle();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (cameraThread != null) {
            // quitSafely lets parameter work already queued finish before the looper stops.
            // Clearing the field makes a later change create a new thread.
            cameraThread.quitSafely();
            cameraThread = null;
        }
        super.onDestroy();
    }

    private void initCameraView() {
        // Order matters here. Parameters must exist before the preview is centered, because
        // putPreviewCameraAtCenter reads the preview and picture sizes. Presenters must exist
        // before hidePrescriptionInfo and the scanner calls below.
        cameraParameters = cameraParametersBuilder.build();
        initCameraPreview();
        initPresenters();
        initInstructionView();
        hidePrescriptionInfo();
        scannerPresenter.setScannerRectSize(getContext(), cameraParameters.getScannerWidth(), cameraParameters.getScannerHeight());
        int brandColor = ColorCustomizationHandler.INSTANCE.getBrandColor(getContext());
        // A brand color of 0 counts as unset, so the scanner line keeps its default color.
        if (brandColor != 0) {
            scannerPresenter.setScannerLineColor(brandColor);
        }

        // Does nothing unless showReminderBtn was called earlier.
        showReminderBtnWithDelay();
    }

    /**
     * Stores the builder without building it, so initCameraView builds fresh parameters from it on
     * every resume.
     */
    public static Camera2Fragment create(CameraParameters.Builder cameraParametersBuilder, CameraPageType pageType) {

        Camera2Fragment fragment = new Camera2Fragment();
        fragment.setCameraParametersBuilder(cameraParametersBuilder);
        fragment.setCameraPageType(pageType);
        return fragment;

    }

    private void setCameraParametersBuilder(CameraParameters.Builder cameraParametersBuilder) {
        this.cameraParametersBuilder = cameraParametersBuilder;
    }

    private void setCameraPageType(CameraPageType cameraPageType) {
        this.cameraPageType = cameraPageType;
    }

    /**
     * Called by the preview's onPreviewAvailable and by the delayed reopen after a camera error.
     * After opening, it asks the manager for the rotation that matches the current display
     * rotation. It then rebuilds cameraParameters from the builder with that rotation, replacing
     * the instance made in initCameraView.
     */
    private void openCamera() {
        //Open camera:
        cameraManager = GlassesOnCameraManager.openNewCamera(getContext(), this, cameraPreview, cameraParameters.getCameraMode(), cameraParameters.getPictureSize(), cameraParameters.getPreviewSize());
        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final int displayRotation = windowManager.getDefaultDisplay().getRotation();
        int rotation = cameraManager.getRotation(cameraParametersBuilder.getCameraMode(), displayRotation);
        cameraParameters = cameraParametersBuilder
                .rotation(rotation)
                .build();
    }

    private void closeCamera() {
        // Nulling the manager makes startCameraOutputListener, setCameraParameters and
        // onCameraOpened skip camera calls until the next open.
        if (cameraManager != null) {
            cameraManager.closeCamera();
            cameraManager = null;
        }
    }

    @Override
    public ICameraFunctionalityWrapper setCameraOutput(ICameraHandler cameraHandler) {
        Logger.i(TAG, "cameraOutput " + (cameraHandler != null));
        cameraOutput = new CameraOutput();
        cameraOutput.setHandler(cameraHandler);
        return this;
    }

    @Override
    public ICameraFunctionalityWrapper startCameraOutputListener() {
        Logger.i(TAG, "startCameraOutputListener " + (cameraOutput != null && cameraParameters != null));
        // Does nothing unless the output, the parameters and an open manager all exist.
        if (cameraOutput != null && cameraParameters != null && cameraManager != null) {
            // Detaches the old listener first so no frames reach the output while it restarts with
            // the current parameters, then attaches the output's listener again.
            cameraManager.setOnImageAvailableListener(null);
            cameraOutput.startListener(cameraParameters);
            cameraManager.setOnImageAvailableListener(cameraOutput.getOnImageAvailableListener());
        }
        return this;
    }

    @Override
    public ICameraFunctionalityWrapper addCameraReadyListener(OnCameraReadyListener listener) {
        mCameraReadyListeners.add(listener);
        return this;
    }

    @Override
    public void changeCameraParameters(CameraParameters.Builder builder) {
        // Skipped while the fragment is not visible. Otherwise the built parameters go to the
        // helper thread, and this call blocks until setCameraParameters signals it.
        if (!isVisible()) {
            Logger.w(TAG, "changeCurrentCamera but fragment isn't visible, skipping");
            return;
        }

        changeCameraParametersThread(builder.build());
    }

    @Override
    public CameraOutput getCameraOutput() {
        return cameraOutput;
    }

    @Override
    public GlassesOnCameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public boolean isCurrentlyFocusing() {
        return isCurrentlyFocusing.get();
    }

    @Override
    public FocusMode getCurrentFocusType() {
        return currentFocusType;
    }

    @Override
    public void setQRPageUIDetails(QRPageUIDetails qrPageUIDetails) {
        this.qrPageUIDetails = qrPageUIDetails;
    }

    @Override
    public void onCameraOpened() {
        Logger.d(TAG, "CameraLifecycle onCameraOpened");
        // Passing null makes setCameraParameters re-apply the stored parameters to the newly
        // opened camera and wake any caller waiting in changeParameters.
        setCameraParameters(null);

        // Set only after the re-apply above, so helper-thread work that runs before this point
        // skips applying its parameters.
        cameraOpened = true;

        MixpanelSDK.INSTANCE.trackEvent("system mobile open camera", "", MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);

        // size is re-read on each pass, so a listener added during a callback is also reached.
        for (int i = 0; i < mCameraReadyListeners.size(); i++) {
            if(mCameraReadyListeners.get(i) != null) {
                mCameraReadyListeners.get(i).onCameraReady(this);
            }
        }

        startScannerLine();

        // Same attachment as startCameraOutputListener, without detaching first.
        if (cameraOutput != null && cameraManager != null) {
            cameraOutput.startListener(cameraParameters);
            cameraManager.setOnImageAvailableListener(cameraOutput.getOnImageAvailableListener());
        }

        if (cameraManager != null) {
            // In the face-distance calibration flow, focus is fixed by distance; 0.6 is passed to
            // setFocusByDistance as is.
            if (cameraViewModel.isFaceDistanceCalibrationFlow(getContext())) {
                float focusDistanceValue = 0.6f;
                cameraManager.setFocusByDistance(focusDistanceValue);
            }
        }
    }

    @Override
    public void onCameraFocusOperationDone(boolean success) {
        // Focus state and the timeout are cleared before the listener is told, so a listener that
        // starts a new focus operation finds a clean state.
        markFocusOperationDone();

        if (cameraParameters.getFocusListener() != null) {
            if (success)
                cameraParameters.getFocusListener().onFocusSuccess();
            else
                cameraParameters.getFocusListener().onFocusFail(null);
        }
    }

    @Override
    public void onReceivedCameraFocusDistance(float focusDistanceVal) {
        // Keeps the latest focus distance reported by the camera on the live parameters.
        cameraParameters.setRealTimeFocusDistance(focusDistanceVal);
    }

    @Override
    public void onCameraError(GlassesOnCameraFailureReason cameraFailureReason) {

        Logger.d(TAG, "onCameraError");

        // Only three failure reasons are acted on; any other reason is just logged.
        if (cameraFailureReason == GlassesOnCameraFailureReason.GENERAL_ERROR_REOPEN_CAMERA) {
            Handler handler = new Handler(Looper.getMainLooper());
            // Retries on the main looper after 500 ms. The retry is skipped if the fragment is
            // being removed or no longer has a context.
            handler.postDelayed(() -> {
                if (!isRemoving() && getContext() != null) {
                    // Post-increment, so the first retry logs 0.
                    Logger.d(TAG, "onCameraError reopen camera attempt number " + reopenCameraCounter++);
                    openCamera();
                } else {
                    Logger.w(TAG, "onCameraError reopenCamera but getContext null, skipping");
                }
            }, 500l);
        } else if (cameraFailureReason == GlassesOnCameraFailureReason.RESOLUTION_NOT_SUPPORTED) {
            Logger.d(TAG, "checkSupportedPreviewSize showing camera-unsupported alert page");
            NativeAlertsManager.get().showCameraResolutionUnsupportedAlert(getActivity());
        } else if (cameraFailureReason == GlassesOnCameraFailureReason.CAMERA_PERMISSION_REMOVED) {
            Logger.d(TAG, "the camera permission removed");
            // Request code 1 identifies this permission request in the activity's result callback.
            PermissionsHelper.get().requestPermission(getActivity(), new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    /**
     * Cameras live presentation
     */
    @Override
    public void updatePrescriptionInfo(ShowPrescriptionOnVerifyAction showPrescriptionOnVerify) {
        // This and the indicator methods below post to the main looper, so they can be called from
        // camera or processing threads.
        runOnUiThread(() -> prescriptionLivePresenter.updatePrescriptionInfo(getContext(), showPrescriptionOnVerify));
    }

    @Override
    public void hidePrescriptionInfo() {
        runOnUiThread(() -> prescriptionLivePresenter.hidePrescriptionInfo());
    }

    @Override
    public void showFocusAreaIndicator(Rect areaUnitedRect, Point serverFocusPoint) {
        runOnUiThread(() -> {
            focusIndicatorPresenter.showFocusAreaIndicator(areaUnitedRect);

            //Marks the focus point sent to the server
            if (serverFocusPoint != null) {
                focusIndicatorPresenter.showServerFocusPointIndicator(serverFocusPoint);
            } else {
                focusIndicatorPresenter.hideServerFocusPointIndicator();
            }
        });
    }

    @Override
    public void showFocusAreaIndicator(Rect areaUnitedRect) {
        // After the post, the two-argument overload posts again, so the work runs one message
        // later. The null server point hides that marker.
        runOnUiThread(() -> showFocusAreaIndicator(areaUnitedRect, null));
    }

    @Override
    public void hideFocusAreaIndicator() {
        runOnUiThread(() -> {
            focusIndicatorPresenter.hideFocusAreaIndicator();
            focusIndicatorPresenter.hideServerFocusPointIndicator();
        });
    }

    @Override
    public void startScannerLine() {
        runOnUiThread(() -> {
            if (getContext() != null) {
                scannerPresenter.startScannerLine(getContext());
            }
        });
    }

    @Override
    public void stopScannerLine() {
        runOnUiThread(() -> scannerPresenter.stopScannerLine());
    }

    @Override
    public void markManualFocusLocked() {
        runOnUiThread(() -> focusBorderIndicatorPresenter.markFocusLocked());
    }

    @Override
    public void showDeviceCalibrationMarkersRings(MarkerRingInfo[] markersRingInfo, int markerDiameter) {
        // Marker coordinates are taken to lie in a square image whose side is the shorter preview
        // side; a 1920x1080 preview gives 1080x1080. They are scaled to the overlay before
        // drawing.
        runOnUiThread(() -> {
            if (cameraParameters == null) {
                Logger.w(TAG, "showDeviceCalibrationMarkersRings mCameraParameters is null, aborting");
                return;
            }
            int asquaredImageSize = Math.min(cameraParameters.getPreviewSize().getWidth(), cameraParameters.getPreviewSize().getHeight());
            Size imageSize = new Size(asquaredImageSize, asquaredImageSize);
            MarkerRingInfo[] screenMarkersRingInfo = getMarkersRingInfoForScreenUI(markersRingInfo, imageSize);
            int screenMarkerDiameter = getMarkerDiameterForScreenUi(markerDiameter, imageSize);
            dcMatrixMarkersPresenter.showMarkersRings(getContext(), screenMarkersRingInfo, screenMarkerDiameter);
        });
    }

    @Override
    public void hideDeviceCalibrationMarkersRings() {
        runOnUiThread(() -> dcMatrixMarkersPresenter.hideMarkersRings());
    }

    @Override
    public void updateMarkersDetectionIndication(boolean[] markersAreDetected) {
        runOnUiThread(() -> dcMatrixMarkersPresenter.updateMarkersDetectionIndication(markersAreDetected));
    }

    @Override
    public void playInstruction(final InstructionAction instructionAction, Runnable runnableAfterSoundComplete) {
        Logger.v(TAG, "try playInstruction " + instructionAction);

        // Wraps playback in an orchestrator task whose run receives a completion callback.
        // playInstructionImpl must call complete on it so the orchestrator can move on.
        Orchestrator2.IOrchestratorTask task = new Orchestrator2.IOrchestratorTask() {

            @Override
            public void run(Orchestrator2.IOnOrchestratorTaskComplete orchestratorTaskCompleted) {
                playInstructionImpl(instructionAction, runnableAfterSoundComplete, orchestratorTaskCompleted);
            }

            @Override
            public void cancel() {
                String sound = instructionAction != null ? String.valueOf(instructionAction.sound) : "";
                Logger.d(TAG, "playInstruction cancel sound [" + sound + "]");
            }

            @Override
            public String getName() {
                return "Sound-" + instructionAction.getSound();
            }
        };

        // High priority goes through execute, and every other priority through tryExecute.
        if (instructionAction.priority == InstructionPriority.high) {
            Orchestrator2.getInstance().execute(task);
        } else {
            Orchestrator2.getInstance().tryExecute(task);
        }
    }

    @Override
    public void markFullImageCenter(boolean isVisible) {
        // Centers the indicator on the preview. A 1080 px wide preview and a 40 px indicator give
        // x = 540 - 20 = 520. Position is set only when showing.
        if(cameraPreviewContainer == null ) {
            return;
        }
        ImageView view = cameraPreviewContainer.findViewById(R.id.cameraCenterIndicator);
        if(view!=null) {
            view.setVisibility(isVisible? View.VISIBLE : View.GONE);

            if(isVisible) {
                view.setX(cameraPreview.getWidth() / 2f - view.getLayoutParams().width / 2f);
                view.setY(cameraPreview.getHeight() / 2f - view.getLayoutParams().height / 2f);
            }
        }
    }

    @Override
    public void displayTiltCropArea(final CropArea originFullImageInTiltGreenCrop) {
        // Converts a crop area given in picture coordinates, before a 90 degree rotation, into a
        // rectangle on the preview, and gives the indicator view that rectangle's position and
        // size.
        if (cameraPreviewContainer == null) {
            return;
        }
        View view = cameraPreviewContainer.findViewById(R.id.cropAreaPointIndicator);
        if(view != null) {
            view.setVisibility(View.VISIBLE);

            //display the crop area origin offset after the crop
            Rect pointAreaInTilBaseCrop =  new Rect(originFullImageInTiltGreenCrop.origin_X,originFullImageInTiltGreenCrop.origin_Y,
                    originFullImageInTiltGreenCrop.origin_X+originFullImageInTiltGreenCrop.width,originFullImageInTiltGreenCrop.origin_Y+originFullImageInTiltGreenCrop.height);

            //The image rotated 90 degree before the crop, so we need to rotate all the points
            //and convert to preview size
            final Rect finalPointAreaInTilBaseCrop = ScaleAndRotateUtils.rotate90ClockwiseAndScale(pointAreaInTilBaseCrop, cameraParameters.getPictureSize(), new Size(cameraPreview.getWidth(), cameraPreview.getHeight()));
            // Position and size both come from the converted rectangle.
            view.setX(finalPointAreaInTilBaseCrop.left);
            view.setY(finalPointAreaInTilBaseCrop.top);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = finalPointAreaInTilBaseCrop.width();
            params.height = finalPointAreaInTilBaseCrop.height();
            view.setLayoutParams(params);
        }
    }

    @Override
    public void displayCountTiltFrames(int numberOfTiltFrame) {

        // Unlike the indicator methods above, this touches views directly, so callers must be on
        // the main thread.
        if (cameraPreviewContainer == null || tiltFramesCountIndicator == null) {
            return;
        }

        tiltFramesCountIndicator.setVisibility(View.VISIBLE);
        // The text is the count, a space, then the R.string.frames text.
        StringBuilder counterTxt = new StringBuilder().append(numberOfTiltFrame).append(" ").append(getString(R.string.frames));
        tiltFramesCountIndicator.setText(counterTxt.toString());
    }

    @Override
    public void hideCountTiltFrames() {
        if (cameraPreviewContainer == null || tiltFramesCountIndicator == null) {
            return;
        }

        tiltFramesCountIndicator.setVisibility(View.GONE);
    }

    @Override
    public void setRealTimeFocusDistanceValue(float focusDistance) {
        if (focusDistanceTextView == null) {
            return;
        }

        // The text is built on the caller's thread. Whether it is shown depends on the test
        // helper's flag when the posted work runs.
        String distanceValueText = getString(R.string.focus_distance) + focusDistance;
        runOnUiThread(() -> {
            if(!CameraTestHelper.get().isShowFocusDistanceValue()) {
                focusDistanceTextView.setVisibility(View.GONE);
            } else {
                focusDistanceTextView.setText(distanceValueText);
                focusDistanceTextView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initCameraPreview() {
        Logger.d(TAG, "CameraLifecycle safeCameraOpenInView");

        // Replaces a preview left from an earlier resume. Removal failures are logged and ignored.
        if (cameraPreview != null) {
            try {
                Logger.d(TAG, "safeCameraOpenInView remove cameraPreview");
                cameraPreviewContainer.removeView(cameraPreview);
            } catch (Exception e) {
                Logger.w(TAG, "safeCameraOpenInView remove cameraPreview error", e);
            }
        }

        // The callback ties camera open and close to the preview surface: open when it becomes
        // available, stop the scanner and close when it is destroyed.
        cameraPreview = new CameraPreview(getActivity(), cameraPreviewContainer, new CameraPreview.Callback() {
            @Override
            public void onPreviewAvailable() {
                Camera2Fragment.this.openCamera();
            }

            @Override
            public void onPreviewDestroyed() {
                stopScannerLine();
                closeCamera();
            }
        });

        // Margins are set before the preview is added to the container.
        putPreviewCameraAtCenter();

        cameraPreviewContainer.addView(cameraPreview);
    }

    /**
     * Sizes the header to the gap between the screen's long and short sides, then shifts the
     * preview down by half that gap plus half the aspect compensation. The resulting offset is
     * stored as the image crop origin. On a 1080x2340 screen with a 4000x3000 picture and a
     * 1920x1080 preview: heightDiff = 1260, compensation = 900, topMargin = 630 + 450 = 1080,
     * bottomMargin = -630 + 450 = -180, and offset = 1920 * 180 / 2340 = 147.
     */
    private void putPreviewCameraAtCenter() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealMetrics(metrics);

            int heightPixels, widthPixels;
            // Normalizes to portrait, so the result is the same in either orientation.
            if (metrics.heightPixels > metrics.widthPixels) {
                heightPixels = metrics.heightPixels;
                widthPixels = metrics.widthPixels;
            } else {
                heightPixels = metrics.widthPixels;
                widthPixels = metrics.heightPixels;
            }
            float heightDiff = heightPixels - widthPixels;

            instructionsContainer.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams instructionLayoutParams = (ConstraintLayout.LayoutParams) instructionsContainer.getLayoutParams();
            instructionLayoutParams.height = (int) heightDiff;
            instructionsContainer.setLayoutParams(instructionLayoutParams);

            int ratioCompensationMargin = calculateRatioCompensationMargin(metrics, cameraParameters);
            ConstraintLayout.LayoutParams cameraLayoutParams =
                    (ConstraintLayout.LayoutParams) cameraPreviewContainer.getLayoutParams();
            cameraLayoutParams.topMargin = instructionLayoutParams.height / 2 + ratioCompensationMargin / 2;
            cameraLayoutParams.bottomMargin = (instructionLayoutParams.height / 2) * -1 + ratioCompensationMargin / 2;
            cameraPreviewContainer.setLayoutParams(cameraLayoutParams);

            Size previewSize = cameraParameters.getPreviewSize();
            int maxSize = previewSize.getHeight() > previewSize.getWidth() ? previewSize.getHeight() : previewSize.getWidth();
            // Maps the screen distance between the header gap and the top margin into preview
            // pixels along the preview's long side.
            int verticalCameraOffset = (int) ((maxSize * (heightDiff - cameraLayoutParams.topMargin)) / heightPixels);
            cameraParameters.setImageCropOrigin(verticalCameraOffset);

        } catch (Exception e) {
            // On any failure the layout stays as inflated and no crop origin is set.
            Logger.e(TAG, "putPreviewCameraAtCenter error", e);
        }
    }

    /**
     * Returns how much taller the screen's long side is than the picture scaled to the screen's
     * short side, or 0 when the ratios are exactly equal or on error. A 1080x2340 screen (ratio
     * 2.167) and a 4000x3000 picture (ratio 1.333) give an image height of 1440 and a margin of
     * 900. A picture ratio above the screen ratio gives a negative margin.
     */
    private int calculateRatioCompensationMargin(DisplayMetrics metrics, CameraParameters cameraParameters) {
        double pictureRatio;
        int deviceScreenHeight;
        int deviceScreenWidth;
        double deviceScreenRatio;
        try {
            pictureRatio = calculateRatio(cameraParameters.getPictureSize().getWidth(), cameraParameters.getPictureSize().getHeight());
            deviceScreenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
            deviceScreenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
            deviceScreenRatio = calculateRatio(deviceScreenHeight, deviceScreenWidth);

            // Exact double comparison, so only identical ratios take this shortcut.
            if (deviceScreenRatio == pictureRatio) {
                return 0;
            }

            int imageHeight = (int) (deviceScreenWidth * pictureRatio);
            return deviceScreenHeight - imageHeight;
        } catch (Exception e) {
            Logger.e(TAG, "calculateRatioCompensationMargin error", e);
            return 0;
        }
    }

    /**
     * Builds a preview size whose width is the screen's short side and whose height keeps the
     * picture ratio. A 1080 px wide screen with a 4:3 picture gives 1080x1440. Returns null on
     * error.
     */
    private Size calculatePreviewSizeForFfc(CameraParameters cameraParameters) {
        double pictureRatio;
        int deviceScreenWidth;
        int widthPreviewSide;
        int heightPreviewSide;

        DisplayMetrics metrics;

        try {
            metrics = new DisplayMetrics();
            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getRealMetrics(metrics);

            pictureRatio = calculateRatio(cameraParameters.getPictureSize().getWidth(), cameraParameters.getPictureSize().getHeight());

            deviceScreenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
            widthPreviewSide = deviceScreenWidth;

            heightPreviewSide = (int) (widthPreviewSide * pictureRatio);

            return new Size(widthPreviewSide, heightPreviewSide);
        } catch (Exception e) {
            Logger.e(TAG, "calculateRatioCompensationMargin error", e);
            return null;
        }
    }

    /**
     * Long side over short side, so the result is at least 1 whatever the order: (3000, 4000) and
     * (4000, 3000) both give 1.333. In double arithmetic a zero side yields infinity, or NaN for
     * (0, 0), rather than an exception.
     */
    private double calculateRatio(int a, int b) {
        return (double) Math.max(a, b) / (double) Math.min(a, b);
    }

    private void changeCameraParametersThread(CameraParameters cameraParams) {

        // The helper thread is created on first use.
        if (cameraThread == null) {
            cameraThread = new CameraParametersHandlerThread();
        }

        // The lock is required because changeParameters calls wait, which needs this thread
        // object's monitor. The caller blocks here until notified.
        synchronized (cameraThread) {
            cameraThread.changeParameters(cameraParams);
        }
    }

    /**
     * Merges a parameter set into the live one and applies camera-side changes. If no live set
     * exists yet, the argument becomes it, and a null argument re-applies the live set, so at
     * least one of the two must be non-null. Synchronized on the fragment, so calls from the
     * helper thread and camera callbacks apply one at a time.
     */
    public synchronized void setCameraParameters(final CameraParameters cameraParams) {

        if (cameraParameters == null)
            cameraParameters = cameraParams;

        CameraParameters _cameraParams = cameraParams;
        if (_cameraParams == null)
            _cameraParams = cameraParameters;

        // A rotation of -1 means none was given, and rotation is copied only when a camera mode is
        // also present.
        if (_cameraParams.getRotation() != -1 && _cameraParams.getCameraMode() != null) {
            cameraParameters.setRotation(_cameraParams.getRotation());
        }

        // Focus requests are ignored while the test helper reports manual focus. The listener is
        // stored before the operation starts, so the done or timeout callback reaches the listener
        // of this request.
        if(_cameraParams.getFocus() != FocusMode.NONE && _cameraParams.getFocus() != null && !CameraTestHelper.get().isManualFocus()) {
            cameraParameters.setFocusListener(_cameraParams.getFocusListener());
            markFocusOperationStarted(_cameraParams.getFocus());
            if (cameraManager != null) {
                cameraManager.changeFocus(_cameraParams.getFocus(), _cameraParams.getFocusPoint(), _cameraParams.getFocusDistance(), this);
            }
        }

        // An increment of 0 means no exposure change. It is also skipped when the test helper
        // forces focus-set or manual exposure.
        if(_cameraParams.getIncrementValueToExposure() != 0 && !CameraTestHelper.get().isFocusSetOrManualExposure()) {
            if(cameraManager != null)
                cameraManager.changeExposure(_cameraParams.getIncrementValueToExposure());
        }

        if (_cameraParams.getPreviewSize() != null) {
            cameraParameters.setPreviewSize(_cameraParams.getPreviewSize());
        }

        if (_cameraParams.getPictureSize() != null) {
            cameraParameters.setPictureSize(_cameraParams.getPictureSize());
        }

        // Signals at the end of every call while the helper thread exists, whether or not anything
        // changed, releasing a caller waiting in changeParameters.
        if (cameraThread != null) {
            cameraThread.notifyCameraOpened();
        }
    }

    /**
     * Only AREA and MANUAL start a timed operation. DISTANCE marks focus finished at once with no
     * timeout, and any other mode changes nothing. A new timed operation cancels the previous
     * timeout before posting a fresh 2500 ms one.
     */
    private void markFocusOperationStarted(FocusMode focusType) {

        if(focusType == FocusMode.DISTANCE) {
            cameraParameters.setFocusFinish(true);
            return;
        } else if(focusType != FocusMode.AREA && focusType != FocusMode.MANUAL) {
            return;
        }

        cameraParameters.setFocusFinish(false);
        isCurrentlyFocusing.set(true);

        currentFocusType = focusType;

        //Start timeout - focus operation should be finished before timeout passed
        if (focusOperationTimeoutRunnable != null) {
            handler.removeCallbacks(focusOperationTimeoutRunnable);
        }

        focusOperationTimeoutRunnable = new FocusOperationTimeoutRunnable();
        handler.postDelayed(focusOperationTimeoutRunnable, FOCUS_OPERATION_TIMEOUT);
    }

    /**
     * Shared end point for success, failure and timeout: focus is marked finished, the mode
     * returns to NONE and any pending timeout is cancelled.
     */
    private void markFocusOperationDone() {
        Logger.d(TAG, "markFocusOperationDone");

        cameraParameters.setFocusFinish(true);
        isCurrentlyFocusing.set(false);
        currentFocusType = FocusMode.NONE;

        if (focusOperationTimeoutRunnable != null) {
            handler.removeCallbacks(focusOperationTimeoutRunnable);
            focusOperationTimeoutRunnable = null;
        }
    }

    private void initInstructionView() {

        // Called on every resume. Clearing first keeps headers from stacking up.
        instructionsContainer.removeAllViews();

        // The standard header supplies instruction_text for later titles. The QR header is filled
        // from qrPageUIDetails, with empty strings where values are missing.
        if (useStandardInstructionPage()) {
            instructionsContainer.addView(getLayoutInflater().inflate(R.layout.melriro_sdk_camera_header, instructionsContainer, false));
            instructionsText = instructionsContainer.findViewById(R.id.instruction_text);
        } else {
            instructionsContainer.addView(getLayoutInflater().inflate(R.layout.melriro_sdk_camera_qr_header, instructionsContainer, false));
            //Fill up the UI:
            ((GlassesOnTextViewBold) instructionsContainer.findViewById(R.id.tv_title)).setText(qrPageUIDetails.getVerboseTitle() != null ? qrPageUIDetails.getVerboseTitle() : "");
            ((TextView) instructionsContainer.findViewById(R.id.tv_body_part_one)).setText(qrPageUIDetails.getMainBody() != null ? qrPageUIDetails.getMainBody() : "");
            final GlassesOnTextViewBold tvQRLink = instructionsContainer.findViewById(R.id.tv_qr_link);
            tvQRLink.setText((qrPageUIDetails.getQrTargetUrl()) != null ? qrPageUIDetails.getQrTargetUrl() : "");
            ((TextView) instructionsContainer.findViewById(R.id.tv_body_part_two)).setText(qrPageUIDetails.getSecondaryBody() != null ? qrPageUIDetails.getSecondaryBody() : "");
            ((TextView) instructionsContainer.findViewById(R.id.tv_computer_link)).setText(qrPageUIDetails.getButtonText() != null ? qrPageUIDetails.getButtonText() : "");
            // The click opens whatever text the QR link view shows at click time.
            instructionsContainer.findViewById(R.id.cl_computer_link).setOnClickListener(view -> onQrLinkClicked(tvQRLink.getText().toString()));
        }

        DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager windowManager = getActivity().getWindowManager();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);

        int width = metrics.widthPixels;
        // Height left for the animation is the screen height minus a square of the screen width
        // minus 38 dp; on a density-3 screen, 2340 - 1080 - 114 = 1146.
        int height = (int) (metrics.heightPixels - width - 38 * metrics.density);

        // The previous manager is recycled before it is replaced.
        if (animationManager != null)
            animationManager.recycle();
        animationManager = new FragmentAnimationManager(metrics, getActivity().getResources(), (GifImageView) instructionsContainer.findViewById(R.id.content_pic), width, height);
    }

    private boolean useStandardInstructionPage() {
        // False only for a QR page outside the hub when QR details with a verbose title exist;
        // every other case uses the standard header.
        return (!(cameraPageType == CameraPageType.QR && !cameraViewModel.isHub(getContext()) &&
                qrPageUIDetails != null && qrPageUIDetails.getVerboseTitle() != null));
    }

    private void initPresenters() {

        // Presenters get the fragment's root view, so this must run after onCreateView has
        // returned, as it does from onResume.
        uiHandler = new Handler(Looper.getMainLooper());

        prescriptionLivePresenter = new PrescriptionLivePresenter(getView());
        focusIndicatorPresenter = new FocusIndicatorPresenter(getView());
        scannerPresenter = new ScannerPresenter(getView());

        focusBorderIndicatorPresenter = new FocusBorderIndicatorPresenter(getView(),
                getResources().getColor(R.color.melriro_sdk_red),
                getResources().getColor(R.color.melriro_sdk_green));

        dcMatrixMarkersPresenter = new DeviceCalibrationMarkersRingsPresenter(getView());
    }

    private void runOnUiThread(Runnable runnable) {
        // Posts even when already on the main thread, so the work runs in a later message.
        // uiHandler must already exist.
        uiHandler.post(runnable);
    }

    /**
     * Runs when the orchestrator starts the task and returns early if the fragment has no
     * activity. Otherwise it updates the title, starts the image animation and plays the sound.
     * The sound branch calls complete from the sound callback or the error handler; the no-sound
     * branch calls it at once.
     */
    private void playInstructionImpl(final InstructionAction instructionAction, final Runnable runnableAfterSoundComplete, final Orchestrator2.IOnOrchestratorTaskComplete orchestratorTaskCompleted) {

        Logger.d(TAG, "playInstruction " + instructionAction);

        if (getActivity() == null) {
            return;
        }

        // Text is updated when there is a follow-up runnable or the action asks to show text. With
        // the flag off, setInstructionText hides the text.
        if (runnableAfterSoundComplete != null || instructionAction.shouldDisplayInstructionText) {
            setInstructionText(instructionAction.getTitle(), instructionAction.shouldDisplayInstructionText);
        }

        // 0 means no image. On the QR header the QR details' image is used instead of the action's
        // image.
        int imageResource = 0;
        if (useStandardInstructionPage()) {
            if (instructionAction.getImage() != null) {
                imageResource = getImageResource(instructionAction.getImage());
            }
        } else {
            if (qrPageUIDetails.getQrImage() != null) {
                imageResource = getImageResource(qrPageUIDetails.getQrImage());
            }
        }

        if (imageResource != 0) {
            animationManager.start(imageResource, 0f);
        }

        if (instructionAction.getSound() != null) {
            try {
                // The action is recorded in both branches, so the holder always reflects the
                // latest action, even one without a sound.
                LastInstructionActionsHolder.getInstance().setInstructionAction(instructionAction);
                SoundManager.get().start(getActivity(), instructionAction.getSound().getFilename(), new SoundManager.SoundManagerOnComplete() {

                    @Override
                    public void onCompleteSound(boolean sucess) {

                        String sound = instructionAction != null ? String.valueOf(instructionAction.getSound()) : "";
                        Logger.d(TAG, "playInstructionImpl onCompleteSound [" + sound + "]");
                        // The orchestrator is released before the detach check, so its queue moves
                        // on even when the fragment has gone; only the follow-up runnable is
                        // skipped.
                        orchestratorTaskCompleted.complete();

                        if (isDetached()) {
                            return;
                        }

                        if (runnableAfterSoundComplete != null) {
                            runnableAfterSoundComplete.run();
                        }
                    }
                });
            } catch (Exception e) {
                Logger.e(TAG, "Play instruction sound error", e);
                orchestratorTaskCompleted.complete();
                if (!isDetached() && runnableAfterSoundComplete != null) {
                    runnableAfterSoundComplete.run();
                }
            }
        } else {
            // In this branch the follow-up runnable is not run.
            LastInstructionActionsHolder.getInstance().setInstructionAction(instructionAction);
            orchestratorTaskCompleted.complete();
        }

        // Sends the action's analytics event when one is attached.
        if (instructionAction.mixpanelEvent != null) {
            MixpanelSDK.INSTANCE.trackEvent(instructionAction.mixpanelEvent);
        }
    }

    /**
     * Returns 0 when the drawable is not found, after logging a missing-asset error. Callers treat
     * 0 as no image.
     */
    private int getImageResource(GlassesOnDrawableResource resource) {

        int imageResource = 0;
        if (getResources() != null) {
            imageResource = resource.getDrawableRes(getContext());

            if (imageResource == 0) {
                Logger.e(TAG, "playInstruction resource not found for instruction " + resource.getPath(), new MissingAssetsSdkException("image", resource.getPath()));
            }
        }
        return imageResource;
    }

    private void setInstructionText(String instruction, boolean shouldDisplayInstructionText) {
        // While the alternative title is in use, or on the QR header, the instruction text is left
        // as is. Otherwise the text is shown, made clickable when its last word is a URL, or
        // hidden when the flag is off or the text is null.
        if (!useAlternativeTitleFromQrPage) {
            if (!useStandardInstructionPage()) {
                return;
            }
            if (shouldDisplayInstructionText) {
                if (instruction != null) {
                    instructionsText.setVisibility(View.VISIBLE);
                    if (!makeQRClickableLink(instruction)) {
                        instructionsText.setText(instruction);
                    }
                } else {
                    instructionsText.setVisibility(View.GONE);
                }
            } else {
                instructionsText.setVisibility(View.GONE);
            }
        }
    }

    private boolean makeQRClickableLink(String content) {

        if (TextUtils.isEmpty(content) || !useStandardInstructionPage()) {
            return false;
        }

        int start = content.lastIndexOf(" ") + 1;
        String substring = content.substring(start);
        if (!substring.contains("https://")) {
            substring = "https://" + substring;
        }
        if (Patterns.WEB_URL.matcher(substring).matches()) {
            SpannableString ss = new SpannableString(content);
            String url = substring;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onQrLinkClicked(url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(true);
                }
            };

            ss.setSpan(clickableSpan, start, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            instructionsText.setText(ss);
            // LinkMovementMethod lets the span receive clicks, and the transparent highlight stops
            // the tapped link from being tinted.
            instructionsText.setMovementMethod(LinkMovementMethod.getInstance());
            instructionsText.setHighlightColor(Color.TRANSPARENT);
            return true;
        }
        return false;
    }

    /**
     * Opens the clicked QR link through an intent chooser.
     */
    private void onQrLinkClicked(String url) {
        MixpanelSDK.INSTANCE.trackEvent("act mobile qr link clicked", "OnQrLinkClicked", MixpanelEventType.ACT, MixpanelCategory.SERENITY);
        IntentUtils.openIntentChooser(getActivity(), "QR LINK", url);
    }

    /**
     * Switches to help mode. On the standard header it shows the alternative title from
     * qrPageUIDetails, clickable when it ends in a URL, so qrPageUIDetails must be set there. It
     * then sets the flag that freezes later instruction text and relabels the reminder button.
     */
    public void setInstructionTextForHelp() {
        if (useStandardInstructionPage()) {
            instructionsText.setVisibility(View.VISIBLE);
            if (!makeQRClickableLink(qrPageUIDetails.getAlternativeTitle())) {
                instructionsText.setText(qrPageUIDetails.getAlternativeTitle());
            }
        }

        useAlternativeTitleFromQrPage = true;
        btnReminder.setText(TextAssetsManager.get(getContext()).getStringResource("cameraPage_DontHaveAComputer_button"));
    }

    //DC Matrix Markers
    private MarkerRingInfo[] getMarkersRingInfoForScreenUI(MarkerRingInfo[] systemPoints, Size imageSize) {
        MarkerRingInfo[] markerRing = null;
        if (cameraOverlay != null) {
            markerRing = new MarkerRingInfo[systemPoints.length];
            Size screenSize = new Size(cameraOverlay.getWidth(), cameraOverlay.getHeight());
            float screenWidthMultiplier = (float) screenSize.getWidth() / imageSize.getWidth();
            float screenHeightMultiplier = (float) screenSize.getHeight() / imageSize.getHeight();
            for (int i = 0; i < systemPoints.length; i++) {
                int screenX = (int) (systemPoints[i].getCoordinates().x * screenWidthMultiplier);
                int screenY = (int) (systemPoints[i].getCoordinates().y * screenHeightMultiplier);
                markerRing[i] = new MarkerRingInfo(systemPoints[i].getColor(), screenX, screenY);
            }
        } else {
            Logger.e(TAG, "getMarkerRingInfoForScreenUI view is still null, return null");
        }
        return markerRing;
    }

    /**
     * Scales by the width factor only; 60 px at 1440/1080 becomes 80.
     */
    private int getMarkerDiameterForScreenUi(int markerDiameter, Size imageSize) {
        Size screenSize = new Size(cameraOverlay.getWidth(), cameraOverlay.getHeight());
        float screenWidthMultiplier = (float) screenSize.getWidth() / imageSize.getWidth();
        return (int) (markerDiameter * screenWidthMultiplier);
    }

    public boolean isUseAlternativeTitleFromQrPage() {
        return useAlternativeTitleFromQrPage;
    }

    /**
     * Only records the request. The button appears when showReminderBtnWithDelay runs, as it does
     * at the end of initCameraView.
     */
    public void showReminderBtn() {
        showReminderBtn = true;
    }

    public void showReminderBtnWithDelay() {
        // Acts only when the button was requested and is not yet visible. The label depends on the
        // hub app-store check, and the delay comes from the view model.
        if (showReminderBtn && btnReminder.getVisibility() != View.VISIBLE) {
            if (cameraViewModel.isHubAppStoreVersion(requireContext())) {
                btnReminder.setText(TextAssetsManager.get(requireContext()).getStringResource("cameraPage_NeedHelp_button"));
            } else {
                btnReminder.setText(TextAssetsManager.get(requireContext()).getStringResource("cameraPage_DontHaveAComputer_button"));
            }

            ColorCustomizationHandler.INSTANCE.replaceViewBackgroundTintColor(btnReminder);

            long delay = cameraViewModel.getReminderBtnDelayTime(requireContext());
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                // The activity check keeps the button from appearing after the activity is gone or
                // finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    btnReminder.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(requireContext(), R.anim.melriro_sdk_fade_in);
                    btnReminder.startAnimation(animation);
                }
            }, delay);

            btnReminder.setOnClickListener(v -> {
                // Tells the view model whether the QR details' alternative title is empty, so
                // qrPageUIDetails must be set by the time of the click.
                cameraViewModel.onReminderBtnClicked(requireActivity(), TextUtils.isEmpty(qrPageUIDetails.getAlternativeTitle()));
            });
        }
    }
}
