/*
 * Shows a full-screen camera preview, drives the camera lifecycle and exposes camera control and
 * on-screen indicators to the rest of the flow. onResume builds the working parameters, including
 * display rotation, and puts a new preview view into the container. When that view reports its
 * surface is ready, the camera opens. onCameraOpened then reapplies the parameters, notifies the
 * ready listeners and routes frames to the camera output. Parameter changes from outside go
 * through a private handler thread, and the calling thread blocks until the change has run or been
 * skipped. Focus operations are tracked with a timeout, and most indicator methods post their work
 * to a main-looper handler that calls the presenters.
 */
package com.melriro.core.ui.fragments;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melriro.core.InstructionPriority;
import com.melriro.core.Orchestrator2;
import com.melriro.core.R;
import com.melriro.core.actions.models.InstructionAction;
import com.melriro.core.actions.models.ShowPrescriptionOnVerifyAction;
import com.melriro.core.camera.CameraParameters;
import com.melriro.core.camera.GlassesOnCameraManager;
import com.melriro.core.camera.listeners.CameraManagerListener;
import com.melriro.core.camera.listeners.ICameraFunctionalityWrapper;
import com.melriro.core.camera.listeners.OnCameraReadyListener;
import com.melriro.core.camera.output.CameraOutput;
import com.melriro.core.camera.utils.CameraTestHelper;
import com.melriro.core.camera.utils.GlassesOnCameraFailureReason;
import com.melriro.core.devicecalibration.objects.MarkerRingInfo;
import com.melriro.core.frames.controllers.ICameraHandler;
import com.melriro.core.sdk.RestartAppService;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelCategory;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.LogglyCameraException;
import com.melriro.core.sdk.logs.loggly.exceptions.MissingAssetsException;
import com.melriro.core.sound.SoundManager;
import com.melriro.core.specific.LastInstructionActionsHolder;
import com.melriro.core.tilt.CropArea;
import com.melriro.core.ui.NativeAlertsManager;
import com.melriro.core.ui.abstractionlayer.ICameraView;
import com.melriro.core.ui.presenters.DeviceCalibrationMarkersRingsPresenter;
import com.melriro.core.ui.presenters.FocusBorderIndicatorPresenter;
import com.melriro.core.ui.presenters.FocusIndicatorPresenter;
import com.melriro.core.ui.presenters.PrescriptionLivePresenter;
import com.melriro.core.ui.presenters.ScannerPresenter;
import com.melriro.core.ui.utils.FragmentAnimationManager;
import com.melriro.core.ui.views.CameraPreview;
import com.melriro.core.ui.views.fonts_views.GlassesOnTextViewRegular;
import com.melriro.core.utils.ScaleAndRotateUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import pl.droidsonroids.gif.GifImageView;

public class Camera2Fragment extends Fragment implements CameraManagerListener,
        CameraPreview.Callback, ICameraFunctionalityWrapper, ICameraView {

    private final static String TAG = "Camera2Fragment";

    /**
     * The value is in milliseconds and is the postDelayed delay that markFocusOperationStarted
     * uses for the timeout runnable.
     */
    private final static long FOCUS_OPERATION_TIMEOUT = 2500; // if focus operation doesn't call us back to return focus done in 2.5 seconds, just continue anyway

    /**
     * Set only through create. A fragment instance made without create, such as one built through
     * its no-argument constructor, keeps this null, and onResume then restarts the app instead of
     * opening the camera.
     */
    private CameraParameters.Builder cameraParametersBuilder;
    /**
     * Working parameters for the open camera. onResume rebuilds them each time, and they are then
     * changed in place: setCameraParameters updates rotation and sizes, putPreviewCameraAtCenter
     * sets the crop origin, and the focus helpers set the focus-finished flag.
     */
    private CameraParameters mCameraParameters;
    private CameraPreview mCameraPreview;

    private View containerView;
    private FrameLayout cameraContainer;
    private View instructionsTextContainer;
    /**
     * Created in onCreateView with the no-argument constructor, so it runs on the looper of the
     * thread that called onCreateView. Only the focus timeout uses it.
     */
    private Handler handler;
    private PrescriptionLivePresenter prescriptionLivePresenter;
    private FocusIndicatorPresenter focusIndicatorPresenter;
    private CameraOutput cameraOutput;
    /**
     * Bound to the main looper in initPresenters. All indicator and presenter updates posted
     * through runOnUiThread run there, whatever thread posts them.
     */
    private Handler mUiHandler;
    /**
     * Every listener is called again on each camera open, including reopens after an error.
     * Listeners are never removed, and null entries are skipped.
     */
    private ArrayList<OnCameraReadyListener> mCameraReadyListeners = new ArrayList<>();
    /**
     * True from the end of onCameraOpened until the preview is destroyed or the fragment stops.
     * Parameter tasks queued on the parameter thread do nothing while it is false.
     */
    private boolean cameraOpened;
    private ScannerPresenter scannerPresenter;
    private TextView tiltFramesCountIndicator;

    private FragmentAnimationManager animationManager;

    // used to know if currently focusing operation or not
    private AtomicBoolean mIsCurrentlyFocusing = new AtomicBoolean(false);
    /**
     * Zero means no tracked focus operation. Only types 2 and 3 are ever stored here.
     */
    private AtomicInteger mCurrentFocusType = new AtomicInteger(0);
    /**
     * At most one timeout is pending. A new focus start cancels the old runnable, and
     * markFocusOperationDone cancels and clears it.
     */
    private FocusOperationTimeoutRunnable focusOperationTimeoutRunnable;

    private GlassesOnTextViewRegular instructionsText;

    /**
     * Only incremented inside a log message, so it counts reopen attempts for diagnostics. It is
     * never reset.
     */
    private int mReopenCameraCounter = 0;

    private FocusBorderIndicatorPresenter focusBorderIndicatorPresenter;

    private ViewGroup cameraOverlay; // this overlay will be used as reference to draw ui relative to the camera preview view

    private DeviceCalibrationMarkersRingsPresenter dcMatrixMarkersPresenter; // presenter that knows to draw the markers rings on the screen UI

    /**
     * Runs FOCUS_OPERATION_TIMEOUT ms after a type 2 or 3 focus starts. If the camera has not yet
     * reported completion, it logs and tells the stored focus listener about the timeout. In every
     * case it resets the focus state, so a callback that never arrives cannot leave the fragment
     * marked as focusing.
     */
    private class FocusOperationTimeoutRunnable implements Runnable {
        @Override
        public void run() {
            if (isCurrentlyFocusing()) {
                // log focus operation timeout exception
                String msg = "focusOperationDone" + " [" + getCurrentFocusType() + "] operation passed timeout [" + FOCUS_OPERATION_TIMEOUT + "]";
                Logger.d(TAG, msg, new LogglyCameraException(msg));
                if (mCameraParameters.getFocusListener() != null) {
                    mCameraParameters.getFocusListener().onFocusTimeout();
                }
            }

            // mark focus operations ended
            markFocusOperationDone();
        }
    }

    /**
     * Factory that stores the builder without building it. Parameters are built later in onResume,
     * once the current display rotation can be read and applied.
     */
    public static Camera2Fragment create(CameraParameters.Builder builder) {
        Camera2Fragment fragment = new Camera2Fragment();
        fragment.setCameraParametersBuilder(builder);

        return fragment;
    }

    private void setCameraParametersBuilder(CameraParameters.Builder builder) {
        cameraParametersBuilder = builder;
    }

    @Override
    public ICameraFunctionalityWrapper setCameraOutput(ICameraHandler cameraHandler) {
        Logger.i(TAG, "cameraOutput " + (cameraHandler != null));
        cameraOutput = new CameraOutput();
        cameraOutput.setHandler(cameraHandler);

        return this;
    }

    @Override
    public void changeCameraParameters(CameraParameters.Builder builder) {
        // skip when the fragment isn't visible
        if (!isVisible()) {
            Logger.w(TAG, "changeCurrentCamera but fragment isn't visible, skipping");
            return;
        }

        // The build happens on the calling thread. changeCameraParametersThread then blocks that
        // thread until the parameter thread has applied the change, or has skipped it because the
        // camera is closed.
        changeCameraParametersThread(builder.build());
    }

    @Override
    public ICameraFunctionalityWrapper startCameraOutputListener() {
        Logger.i(TAG, "startCameraOutputListener " + (cameraOutput != null && mCameraParameters != null));
        if (cameraOutput != null && mCameraParameters != null) {
            // clear any previous image available listener before starting the output again
            GlassesOnCameraManager.getInstance().setOnImageAvailableListener(null);
            cameraOutput.startListener(mCameraParameters);
            GlassesOnCameraManager.getInstance().setOnImageAvailableListener(cameraOutput.getOnImageAvailableListener());
        }

        return this;
    }

    @Override
    public ICameraFunctionalityWrapper addCameraReadyListener(OnCameraReadyListener listener) {
        mCameraReadyListeners.add(listener);

        return this;
    }

    @Override
    public CameraOutput getCameraOutput() {
        return this.cameraOutput;
    }

    @Override
    public void onPreviewAvailable() {
        Logger.d(TAG, "CameraLifecycle onPreviewAvailable");

        GlassesOnCameraManager.getInstance().openCamera(getContext(), this, mCameraPreview, mCameraParameters.getCameraMode(), mCameraParameters.getPictureSize(), mCameraParameters.getPreviewSize());
    }

    @Override
    public void onPreviewDestroyed() {
        Logger.d(TAG, "onPreviewDestroyed");

        // stop scanner line related animations
        stopScannerLine();

        cameraOpened = false;
        GlassesOnCameraManager.getInstance().closeCamera();
    }

    @Override
    public void onCameraOpened() {
        Logger.d(TAG, "CameraLifecycle onCameraOpened");

        // Reapplies the stored parameters to the now-open camera, including any focus or exposure
        // change they carry. cameraOpened is set only after this, so parameter tasks that run
        // before then are skipped.
        setCameraParameters(null);
        cameraOpened = true;

        // track camera opened
        MixpanelWrapper.getInstance(getContext()).trackEvent("system mobile open camera", "", MixpanelEventType.SYSTEM, MixpanelCategory.SERENITY);

        // notify all observers for onCameraReady
        for (int i = 0; i < mCameraReadyListeners.size(); i++) {
            if (mCameraReadyListeners.get(i) != null) {
                mCameraReadyListeners.get(i).onCameraReady(this);
            }
        }

        // start scanner line related animations
        startScannerLine();

        // Restarted on every open so that, after a reopen, frames again reach the current output
        // rather than a listener from before the close.
        if (cameraOutput != null) {
            cameraOutput.startListener(mCameraParameters);
            GlassesOnCameraManager.getInstance().setOnImageAvailableListener(cameraOutput.getOnImageAvailableListener());
        }
    }

    @Override
    public void onCameraFocusOperationDone(boolean isSuccessfull) {
        // mark focus operations ended
        markFocusOperationDone();

        if (mCameraParameters.getFocusListener() != null) {
            if (isSuccessfull) {
                mCameraParameters.getFocusListener().onFocusSuccess();
            } else {
                mCameraParameters.getFocusListener().onFocusFail(null);
            }
        }
    }

    @Override
    public void onCameraError(GlassesOnCameraFailureReason reason) {
        Logger.d(TAG, "onCameraError");

        // here we can check camera error and show appropriate error message and splash page
        if (reason == GlassesOnCameraFailureReason.GENERAL_ERROR_REOPEN_CAMERA) {
            // if general error occurs try to reopen the camera after a delay of 500 ms
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The retry is dropped if the fragment is being removed or has lost its
                    // context by the time the 500 ms delay ends.
                    if (isRemoving() || getContext() == null) {
                        Logger.w(TAG, "onCameraError reopenCamera but getContext null, skipping");
                    } else {
                        // The post-increment means the first retry logs 0, the second logs 1, and
                        // so on. The retry reuses the same preview view and current parameters.
                        Logger.d(TAG, "onCameraError reopen camera attempt number " + (mReopenCameraCounter++));
                        GlassesOnCameraManager.getInstance().openCamera(getContext(), Camera2Fragment.this, mCameraPreview, mCameraParameters.getCameraMode(), mCameraParameters.getPictureSize(), mCameraParameters.getPreviewSize());
                    }
                }
            }, 500);

        } else if (reason == GlassesOnCameraFailureReason.RESOLUTION_NOT_SUPPORTED) {
            Logger.d(TAG, "checkSupportedPreviewSize showing camera-unsupported alert page");
            NativeAlertsManager.get().showCameraResolutionUnsupportedAlert(getActivity());
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.i(TAG, "onCreateView");
        containerView = inflater.inflate(R.layout.fragment_camera, container, false);

        instructionsTextContainer = containerView.findViewById(R.id.error_text_layout);
        instructionsText = instructionsTextContainer.findViewById(R.id.error_text);
        cameraContainer = containerView.findViewById(R.id.camera_preview_container);

        cameraOverlay = containerView.findViewById(R.id.cameraFragment_cameraOverlay);

        handler = new Handler();

        return containerView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (cameraParametersBuilder == null) {
            RestartAppService.getInstance().restartApp(getActivity(), "CameraFragment cameraParametersBuilder is null");
            return;
        }

        // set the rotation angle according to the current display rotation
        WindowManager windowService = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int deviceOrientation = windowService.getDefaultDisplay().getRotation();
        int rotation = GlassesOnCameraManager.getInstance().getRotation(cameraParametersBuilder.getCameraMode(), deviceOrientation);
        // Replaces the mCameraParameters reference, so the crop origin and sizes are computed
        // again by the steps that follow.
        mCameraParameters = cameraParametersBuilder.rotation(rotation).build();

        safeCameraOpenInView();
        startUI();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (cameraOutput != null) {
            cameraOutput.halt();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Logger.d(TAG, "onStop");
        cameraOpened = false;
        GlassesOnCameraManager.getInstance().closeCamera();
    }

    @Override
    public void onDestroyView() {
        Logger.i(TAG, "onDestroyView");
        if (animationManager != null) {
            animationManager.recycle();
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraThread != null) {
            cameraThread.quitSafely();
            cameraThread = null;
        }
    }

    /**
     * Created lazily by changeCameraParametersThread on the first external parameter change, and
     * quit in onDestroy.
     */
    private CameraParametersHandlerThread cameraThread = null;

    /* Replaces the camera preview view in the container with a new one */
    private void safeCameraOpenInView() {
        Logger.d(TAG, "CameraLifecycle safeCameraOpenInView");

        if (mCameraPreview != null) {
            try {
                Logger.d(TAG, "safeCameraOpenInView remove cameraPreview");
                cameraContainer.removeView(mCameraPreview);
            } catch (Exception ex) {
                Logger.w(TAG, "safeCameraOpenInView remove cameraPreview error", ex);
            }
        }

        mCameraPreview = new CameraPreview(getActivity(), containerView, this);
        putPreviewCameraAtCenter(containerView, cameraContainer);
        cameraContainer.addView(mCameraPreview);
    }

    /**
     * Centered the preview camera in the fragment. The top&bottom is cropped by size of the
     * compensation that calculated in calculateRatioCompensationMargin(DisplayMetrics, CameraParameters)
     */
    private void putPreviewCameraAtCenter(View containerView, FrameLayout cameraContainer) {
        // Worked example with a 1080x2340 screen, a 4000x3000 picture and a 1920x1440 preview. The
        // missing pixels are 1260, so the instruction view is 1260 tall. The compensation is 900/2
        // = 450, giving a top margin of 630+450 = 1080 and a bottom margin of -630+450 = -180. The
        // crop origin is (1260-1080)*1920/2340 = 147. Any exception is logged, which can leave
        // only part of the layout changed.
        try {
            //Found the screen size
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getRealMetrics(displayMetrics);

            //Found the top and bottom margin in order to set the camera view in the center of the screen
            int largerDimension;
            int smallerDimension;
            if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
                largerDimension = displayMetrics.heightPixels;
                smallerDimension = displayMetrics.widthPixels;
            } else {
                largerDimension = displayMetrics.widthPixels;
                smallerDimension = displayMetrics.heightPixels;
            }

            // The length of the long side that a square of the short side would not cover. Here it
            // is used both as the instruction view height and as the base of the centering
            // margins.
            float missingPixels = largerDimension - smallerDimension;

            //Set the instruction view height to the pixels not covered by the camera
            RelativeLayout instructionView = (RelativeLayout) containerView.findViewById(R.id.instruction_view);
            RelativeLayout.LayoutParams paramsInstructionView = (RelativeLayout.LayoutParams) instructionView.getLayoutParams();
            paramsInstructionView.height = (int) missingPixels;
            instructionView.setLayoutParams(paramsInstructionView);

            int marginForCompensation = calculateRatioCompensationMargin(displayMetrics, mCameraParameters) / 2;
            //Margins for compensation depended on the difference between the picture ratio and the compensation
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cameraContainer.getLayoutParams();
            params.topMargin = (int) (missingPixels / 2) + marginForCompensation;
            // The bottom margin is negative by the same half amount, so the container moves down
            // without shrinking, and the compensation is added on both sides.
            params.bottomMargin = ((int) (missingPixels / 2) * -1) + marginForCompensation;
            cameraContainer.setLayoutParams(params);

            Size previewSize = mCameraParameters.getPreviewSize();
            int imageSize = previewSize.getHeight() > previewSize.getWidth() ? previewSize.getHeight() : previewSize.getWidth();
            // Converts the leftover screen offset into preview-image pixels by scaling with the
            // preview's long side over the screen's long side. The result is stored in the
            // parameters for later frame cropping.
            int imageCropOrigin = (int) ((missingPixels - params.topMargin) * imageSize / largerDimension);
            mCameraParameters.setImageCropOrigin(imageCropOrigin);

        } catch (Exception ex) {
            Logger.e(TAG, "putPreviewCameraAtCenter error", ex);
        }
    }

    /**
     * Checks if there is compensation between the picture ratio and the device ratio and returns
     * the size of the compensation in pixels
     */
    private int calculateRatioCompensationMargin(DisplayMetrics displayMetrics, CameraParameters cameraParameters) {
        try {
            double pictureRatio = calculateRatio(cameraParameters.getPictureSize().getWidth(), cameraParameters.getPictureSize().getHeight());
            int max = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
            int min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

            double deviceRatio = calculateRatio(max, min);
            int missingPixels = 0;
            //Check the compensation between device and camera
            if (deviceRatio != pictureRatio) {
                int adjustedHeight = (int) (min * pictureRatio);
                missingPixels = max - adjustedHeight;
            }

            return missingPixels;

        } catch (Exception ex) {
            Logger.e(TAG, "calculateRatioCompensationMargin error", ex);
            return 0;
        }
    }

    /**
     * Always at least 1 for positive inputs, whatever their order. Because the division is in
     * double, a zero side gives Infinity, or NaN when both sides are zero, rather than throwing.
     */
    private double calculateRatio(int firstVal, int secondVal) {
        return (double) Math.max(firstVal, secondVal) / Math.min(firstVal, secondVal);
    }

    /**
     * The lock on the thread object is held when changeParameters calls wait. Without it, wait
     * would throw IllegalMonitorStateException, and the posted task's notify could also run before
     * the caller starts waiting.
     */
    private void changeCameraParametersThread(CameraParameters parameters) {
        if (cameraThread == null) {
            cameraThread = new CameraParametersHandlerThread();
        }
        synchronized (cameraThread) {
            cameraThread.changeParameters(parameters);
        }
    }

    private void changeParametersInsideThread(CameraParameters parameters) {
        setCameraParameters(parameters);
    }

    /**
     * Synchronized on the fragment, so calls from onCameraOpened and from the parameter thread do
     * not overlap. A null argument reapplies the stored parameters. Rotation, preview size and
     * picture size are copied into the stored object, while focus and exposure are sent straight
     * to the camera manager. A value of -1 for rotation, 0 for focus or exposure, and null for a
     * size all mean "leave unchanged".
     */
    public synchronized void setCameraParameters(CameraParameters cameraParameters) {
        // On the very first call, a non-null argument becomes the stored object itself, so the
        // copies below are made onto the same instance.
        if (mCameraParameters == null) {
            mCameraParameters = cameraParameters;
        }

        // when cameraParameters null it means we need to use the previous parameters
        CameraParameters paramsToUse = cameraParameters;
        if (paramsToUse == null) {
            paramsToUse = mCameraParameters;
        }

        // rotation
        if (paramsToUse.getRotation() != -1) {
            if (paramsToUse.getCameraMode() != null) {
                mCameraParameters.setRotation(paramsToUse.getRotation());
            }
        }

        // focus
        if (paramsToUse.getFocus() != 0) {
            // if manual focus use the default set from test helper
            if (!CameraTestHelper.get().isManualFocus()) {
                // set callback with the focus operations origin to be sent when operation is finished
                mCameraParameters.setFocusListener(paramsToUse.getFocusListener());
                markFocusOperationStarted(paramsToUse.getFocus());
                GlassesOnCameraManager.getInstance().changeFocus(paramsToUse.getFocus(), paramsToUse.getFocusPoint(), this);
            }
        }

        // incrementValueToExposure
        if (paramsToUse.getIncrementValueToExposure() != 0) {
            // if manual exposure use the default set from test helper
            if (!CameraTestHelper.get().isManualExposure()) {
                GlassesOnCameraManager.getInstance().changeExposure(paramsToUse.getIncrementValueToExposure());
            }
        }

        // previewSize
        if (paramsToUse.getPreviewSize() != null) {
            mCameraParameters.setPreviewSize(paramsToUse.getPreviewSize());
        }

        // pictureSize
        if (paramsToUse.getPictureSize() != null) {
            mCameraParameters.setPictureSize(paramsToUse.getPictureSize());
        }

        // notify the thread we can continue after changing the parameters
        if (cameraThread != null) {
            // Wakes a caller blocked in changeParameters. That caller rechecks its done flag and
            // waits again if the posted task has not finished, so this wake-up alone does not end
            // its wait.
            cameraThread.notifyCameraOpened();
        }
    }

    @Override
    public boolean isCurrentlyFocusing() {
        return mIsCurrentlyFocusing.get();
    }

    @Override
    public int getCurrentFocusType() {
        return mCurrentFocusType.get();
    }

    // focus operation has started - mark focus started for focus types 2 and 3
    // and set the focus operation type
    private void markFocusOperationStarted(final int focusType) {
        if (focusType == 2 || focusType == 3) {
            mCameraParameters.setFocusFinish(false);
            mIsCurrentlyFocusing.set(true);
            mCurrentFocusType.set(focusType);

            if (focusOperationTimeoutRunnable != null) {
                handler.removeCallbacks(focusOperationTimeoutRunnable);
            }

            focusOperationTimeoutRunnable = new FocusOperationTimeoutRunnable();
            handler.postDelayed(focusOperationTimeoutRunnable, FOCUS_OPERATION_TIMEOUT);
        }
    }

    /**
     * Reached from both the camera callback and the timeout, whichever comes first. The second
     * call finds the runnable already null and only resets the flags again.
     */
    private void markFocusOperationDone() {
        Logger.d(TAG, "markFocusOperationDone");
        mCameraParameters.setFocusFinish(true);
        mIsCurrentlyFocusing.set(false);
        mCurrentFocusType.set(0);

        if (focusOperationTimeoutRunnable != null) {
            handler.removeCallbacks(focusOperationTimeoutRunnable);
            focusOperationTimeoutRunnable = null;
        }
    }

    /**
     * A single background looper that applies parameter changes one at a time, in the order they
     * were posted. The instance also serves as the monitor for the caller's wait.
     */
    private class CameraParametersHandlerThread extends HandlerThread {

        Handler mHandler = null;

        CameraParametersHandlerThread() {
            super("CameraParametersHandlerThread");
            // The thread must be started before getLooper is called, because getLooper returns
            // null for a thread that has not started. It waits for the looper to be ready when the
            // thread has started.
            start();
            mHandler = new Handler(getLooper());
        }

        synchronized void notifyCameraOpened() {
            this.notify();
        }

        /**
         * Posts the change to this thread's looper and blocks the caller until the posted task
         * has run. The caller already holds this object's monitor (see
         * changeCameraParametersThread), so the notify cannot run before wait starts. wait
         * releases the monitor so the notify can take it. The wait ends only once the posted task
         * has run, or on an interrupt.
         */
        void changeParameters(final CameraParameters cameraParameters) {
            // A one-element array so the posted runnable can set a flag that this method reads.
            // The write happens under the same monitor that wait gives back, so the loop sees it.
            final boolean[] done = {false};
            // add to thread an action to change the camera parameters
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // When the camera is closed the change is dropped, but the flag is still set
                    // below so the blocked caller is released.
                    if (cameraOpened) {
                        changeParametersInsideThread(cameraParameters);
                    }
                    synchronized (CameraParametersHandlerThread.this) {
                        done[0] = true;
                        CameraParametersHandlerThread.this.notifyAll();
                    }
                }
            });

            try {
                while (!done[0]) {
                    this.wait();
                }
            } catch (InterruptedException e) {
                Logger.w("CameraParametersThread", "wait was interrupted");
            }
        }
    }

    /******************************
     * UI
     ***********************/

    // this function will init the UI for the project
    private void startUI() {
        // Presenters must exist first, because hidePrescriptionInfo posts through mUiHandler and
        // calls a presenter that initPresenters creates.
        initPresenters();
        initInstructionView();

        hidePrescriptionInfo();
        scannerPresenter.setScannerRectSize(getContext(), mCameraParameters.getScannerWidth(), mCameraParameters.getScannerHeight());
        scannerPresenter.setScannerLineColor(getActivity().getResources().getColor(R.color.GLASSESON_CONFIG_COLOR_PRIMARY));

        tiltFramesCountIndicator = containerView.findViewById(R.id.tiltFramesCountIndicator);
    }

    // set up the instruction gif view
    private void initInstructionView() {
        // init display metrics for instruction gif view
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        int width = metrics.widthPixels;
        // The space left under a square preview of the screen width, minus 38 dp. For example, a
        // 1080x2340 screen at density 2.75 gives 2340-1080-104.5 = 1155.5, which is cast to 1155.
        int height = (int) (metrics.heightPixels - width - 38 * metrics.density); // reduce 38 dp
        animationManager = new FragmentAnimationManager(metrics, getActivity().getResources(),
                (GifImageView) containerView.findViewById(R.id.content_pic), width, height);
    }

    // init all the necessary presenters for this fragment
    private void initPresenters() {
        // Recreated on each resume together with the presenters.
        mUiHandler = new Handler(Looper.getMainLooper());
        prescriptionLivePresenter = new PrescriptionLivePresenter(containerView);
        focusIndicatorPresenter = new FocusIndicatorPresenter(containerView);
        scannerPresenter = new ScannerPresenter(containerView);
        focusBorderIndicatorPresenter = new FocusBorderIndicatorPresenter(containerView, getResources().getColor(R.color.red), getResources().getColor(R.color.green));
        dcMatrixMarkersPresenter = new DeviceCalibrationMarkersRingsPresenter(containerView);
    }

    // helper function to post code to the ui thread
    private void runOnUiThread(Runnable runnable) {
        mUiHandler.post(runnable);
    }

    @Override
    public void playInstruction(final InstructionAction instructionAction, final Runnable runnableAfterSoundComplete) {
        Logger.v(TAG, "try playInstruction " + instructionAction);
        Orchestrator2.IOrchestratorTask task = new Orchestrator2.IOrchestratorTask() {
            @Override
            public void run(Orchestrator2.IOnOrchestratorTaskComplete instructionActionCompleted) {
                playInstructionImpl(instructionAction, runnableAfterSoundComplete, instructionActionCompleted);
            }

            @Override
            public void cancel() {
                String instructionActionStr = instructionAction != null ? String.valueOf(instructionAction.sound) : "";
                Logger.d(TAG, "playInstruction cancel sound [" + instructionActionStr + "]");
            }

            @Override
            public String getName() {
                return "Sound-" + instructionAction.getSound();
            }
        };

        if (instructionAction.priority == InstructionPriority.high) {
            Orchestrator2.getInstance().execute(task);
        } else {
            Orchestrator2.getInstance().tryExecute(task);
        }
    }

    /**
     * With a sound, the orchestrator task completes when the sound ends or when starting it
     * throws. Without a sound, it completes at once. The follow-up runnable runs after the sound
     * only while the fragment is still attached.
     */
    private void playInstructionImpl(final InstructionAction instructionAction, final Runnable runnableAfterSoundComplete, final Orchestrator2.IOnOrchestratorTaskComplete orchestratorTaskCompleted) {
        Logger.d(TAG, "playInstruction " + instructionAction);

        if (getActivity() == null) {
            return;
        }

        // When a follow-up runnable is given but shouldDisplayInstructionText is false, this call
        // hides the text container instead of showing it.
        if (runnableAfterSoundComplete != null || instructionAction.shouldDisplayInstructionText) {
            // if we play an instruction that has additional code to be run after the sound is played or the instruction tells us to show the text, display the instruction text
            setInstructionText(instructionAction.getTitle(), instructionAction.shouldDisplayInstructionText);
        }

        if (instructionAction.getImage() != null && getResources() != null) {
            int image = instructionAction.getImage().getDrawableRes(getContext());
            // A resource id of 0 means the image could not be resolved. That is logged as a
            // missing asset, and no animation starts.
            if (image != 0) {
                Logger.d(TAG, "playInstruction showing icon [" + instructionAction.getImage().getPath() + "]");

                final FragmentAnimationManager.IMAGE_MARGINS imageMargins = instructionAction.withMargin ? FragmentAnimationManager.IMAGE_MARGINS.WITH_MARGIN : FragmentAnimationManager.IMAGE_MARGINS.WITHOUT_MARGIN;

                animationManager.start(image, imageMargins, 0, instructionAction.scaleUpImage);

            } else {
                Logger.e(TAG, "playInstruction resource not found for instruction " + instructionAction.getImage().getPath(), new MissingAssetsException("image", instructionAction.getImage().getPath()));
            }
        }

        if (instructionAction.getSound() != null) {
            try {
                // The action is recorded before the sound starts, on both the sound and the
                // no-sound path.
                LastInstructionActionsHolder.getInstance().setInstructionAction(instructionAction);
                SoundManager.get().start(getActivity(), instructionAction.getSound().getFilename(), new SoundManager.SoundManagerOnComplete() {
                    @Override
                    public void onCompleteSound() {

                        {
                            String instructionActionStr = instructionAction != null ? String.valueOf(instructionAction.getSound()) : "";
                            Logger.d(TAG, "playInstructionImpl onCompleteSound [" + instructionActionStr + "]");
                        }
                        // The orchestrator is released before the detached check, so the next task
                        // can run even when this fragment is gone.
                        orchestratorTaskCompleted.complete();

                        if (isDetached()) {
                            // do not call back if fragment isn't valid anymore
                            return;
                        }

                        if (runnableAfterSoundComplete != null) {
                            runnableAfterSoundComplete.run();
                        }
                    }
                });

            } catch (Exception e2) {
                // A failure to start the sound is handled like a finished sound: the task
                // completes and the follow-up still runs if the fragment is attached.
                Logger.e(TAG, "Play instruction sound error", e2);
                orchestratorTaskCompleted.complete();
                if (!isDetached() && runnableAfterSoundComplete != null) {
                    runnableAfterSoundComplete.run();
                }
            }
        } else {
            LastInstructionActionsHolder.getInstance().setInstructionAction(instructionAction);
            orchestratorTaskCompleted.complete();
        }

        // The analytics event is sent right after the sound starts and does not wait for it to
        // end.
        if (instructionAction.mixpanelEvent != null) {
            MixpanelWrapper.getInstance(getContext()).trackEvent(instructionAction.mixpanelEvent);
        }
    }

    /**
     * Three cases. Display with a title shows the text, which Html.fromHtml renders as HTML.
     * Display with a null title collapses the container to zero height and hides it. No display
     * just hides it. Before onCreateView the call does nothing.
     */
    private void setInstructionText(String title, boolean shouldBeDisplayed) {
        if (instructionsTextContainer == null) {
            return;
        }

        if (shouldBeDisplayed) {
            if (title == null) {
                // no title to show, just hide this
                RelativeLayout.LayoutParams instructionTextParams = (RelativeLayout.LayoutParams) instructionsTextContainer.getLayoutParams();
                instructionTextParams.height = 0;
                instructionsTextContainer.setLayoutParams(instructionTextParams);
                instructionsTextContainer.setVisibility(View.GONE);

            } else {
                instructionsTextContainer.setVisibility(View.VISIBLE);
                instructionsText.setText(Html.fromHtml(title));
            }
        } else {
            // hide
            instructionsTextContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void markFullImageCenter(boolean toDisplay) {
        if (cameraContainer == null) {
            return;
        }

        ImageView cameraCenterIndicator = cameraContainer.findViewById(R.id.cameraCenterIndicator);
        cameraCenterIndicator.setVisibility(toDisplay ? View.VISIBLE : View.GONE);

        if (toDisplay) {
            cameraCenterIndicator.setX((mCameraPreview.getWidth() / (float) 2) - (cameraCenterIndicator.getLayoutParams().width / (float) 2));
            cameraCenterIndicator.setY((mCameraPreview.getHeight() / (float) 2) - (cameraCenterIndicator.getLayoutParams().height / (float) 2));
        }
    }

    @Override
    public void displayTiltCropArea(CropArea cropArea) {
        if (cameraContainer == null) {
            return;
        }

        View cropAreaPointIndicator = cameraContainer.findViewById(R.id.cropAreaPointIndicator);
        cropAreaPointIndicator.setVisibility(View.VISIBLE);

        // map the crop area from the picture to the preview view
        Rect inRect = new Rect(cropArea.origin_X, cropArea.origin_Y, (cropArea.origin_X+cropArea.width), (cropArea.origin_Y+cropArea.height));
        Rect newRect = ScaleAndRotateUtils.rotate90ClockwiseAndScale(inRect, mCameraParameters.getPictureSize(), new Size(mCameraPreview.getWidth(), mCameraPreview.getHeight()));
        cropAreaPointIndicator.setX(newRect.left);
        cropAreaPointIndicator.setY(newRect.top);

        ViewGroup.LayoutParams layoutParams = cropAreaPointIndicator.getLayoutParams();
        // Changed in place and set back so a layout pass runs; invalidate below asks for a redraw.
        layoutParams.width = newRect.width();
        layoutParams.height = newRect.height();
        cropAreaPointIndicator.setLayoutParams(layoutParams);

        // redraw the indicator
        cropAreaPointIndicator.invalidate();
    }

    @Override
    public void displayCountTiltFrames(int countFrames) {
        if (cameraContainer == null) {
            return;
        }
        tiltFramesCountIndicator.setVisibility(View.VISIBLE);
        tiltFramesCountIndicator.setText(countFrames + " " + getString(R.string.frames));
    }

    @Override
    public void hideCountTiltFrames() {
        if (cameraContainer == null) {
            return;
        }
        tiltFramesCountIndicator.setVisibility(View.GONE);
    }

    @Override
    public void updatePrescriptionInfo(final ShowPrescriptionOnVerifyAction scene) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                prescriptionLivePresenter.updatePrescriptionInfo(getContext(), scene);
            }
        });
    }

    @Override
    public void hidePrescriptionInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                prescriptionLivePresenter.hidePrescriptionInfo();
            }
        });
    }

    @Override
    public void showFocusAreaIndicator(final Rect focusArea, final Point serverFocusPoint) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                focusIndicatorPresenter.showFocusAreaIndicator(focusArea);
                if (serverFocusPoint != null) {
                    focusIndicatorPresenter.showServerFocusPointIndicator(serverFocusPoint);
                } else {
                    focusIndicatorPresenter.hideServerFocusPointIndicator();
                }
            }
        });
    }

    @Override
    public void showFocusAreaIndicator(final Rect focusArea) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFocusAreaIndicator(focusArea, null);
            }
        });
    }

    @Override
    public void hideFocusAreaIndicator() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                focusIndicatorPresenter.hideFocusAreaIndicator();
                focusIndicatorPresenter.hideServerFocusPointIndicator();
            }
        });
    }

    @Override
    public void setScannerLineColor(final int color) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scannerPresenter.setScannerLineColor(color);
            }
        });
    }

    @Override
    public void startScannerLine() {
        // Posted to the main thread because it is called from the camera callbacks, and a stop
        // posted earlier runs before a later start.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scannerPresenter.startScannerLine(getContext());
            }
        });
    }

    @Override
    public void stopScannerLine() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scannerPresenter.stopScannerLine();
            }
        });
    }

    @Override
    public void showManualFocusBorderIndicator() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                focusBorderIndicatorPresenter.showFocusBorderIndicator();
            }
        });
    }

    @Override
    public void hideManualFocusBorderIndicator() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                focusBorderIndicatorPresenter.hideFocusBorderIndicator();
            }
        });
    }

    @Override
    public void markManualFocusLocked() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                focusBorderIndicatorPresenter.markFocusLocked();
            }
        });
    }

    @Override
    public void showDeviceCalibrationMarkersRings(final MarkerRingInfo[] markerRingsInfo, final int diameterPixels) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCameraParameters == null) {
                    Logger.w(TAG, "showDeviceCalibrationMarkersRings mCameraParameters is null, aborting");
                    return;
                }

                // baseSize is a square of the minimal preview dimension, used to map the marker positions to the ui view
                int baseDimForSize = Math.min(mCameraParameters.getPreviewSize().getWidth(), mCameraParameters.getPreviewSize().getHeight());
                Size baseSize = new Size(baseDimForSize, baseDimForSize);

                // This is null when the overlay view is missing, and that null is passed straight
                // to the presenter.
                MarkerRingInfo[] translatedMarkersRingInfo = getMarkersRingInfoForScreenUI(markerRingsInfo, baseSize);
                int translatedDiameter = getMarkerDiameterForScreenUi(diameterPixels, baseSize);
                dcMatrixMarkersPresenter.showMarkersRings(getContext(), translatedMarkersRingInfo, translatedDiameter);
            }
        });
    }

    @Override
    public void hideDeviceCalibrationMarkersRings() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dcMatrixMarkersPresenter.hideMarkersRings();
            }
        });
    }

    @Override
    public void updateMarkersDetectionIndication(final boolean[] markersDetectionState) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dcMatrixMarkersPresenter.updateMarkersDetectionIndication(markersDetectionState);
            }
        });
    }

    /**
     * Builds a new array and leaves the input untouched. Each coordinate is scaled separately on
     * each axis and cast to int, which truncates toward zero, while the marker color is kept.
     */
    private MarkerRingInfo[] getMarkersRingInfoForScreenUI(MarkerRingInfo[] markerRingInfo, Size baseSize) {
        if (cameraOverlay == null) {
            Logger.e(TAG, "getMarkerRingInfoForScreenUI view is still null, return null");
            return null;
        }

        // create a new list and translate marker position in original image taken to the scaled one we are drawing the markers onto

        MarkerRingInfo[] newList = new MarkerRingInfo[markerRingInfo.length];

        Size screenSize = new Size(cameraOverlay.getWidth(), cameraOverlay.getHeight());

        float scaleX = (float)screenSize.getWidth() / baseSize.getWidth();
        float scaleY = (float)screenSize.getHeight() / baseSize.getHeight();

        for (int i = 0 ; i < markerRingInfo.length; i++) {
            int translatedX = (int) (markerRingInfo[i].getCoordinates().x * scaleX);
            int translatedY = (int) (markerRingInfo[i].getCoordinates().y * scaleY);

            newList[i] = new MarkerRingInfo(markerRingInfo[i].getColor(), translatedX, translatedY);
        }

        return newList;
    }

    /**
     * Only the horizontal scale is used, so the diameter does not follow the vertical stretch
     * applied to marker positions. For example, a diameter of 30 with scaleX 1.0 stays 30.
     */
    private int getMarkerDiameterForScreenUi(int diameter, Size baseSize) {
        Size screenSize = new Size(cameraOverlay.getWidth(), cameraOverlay.getHeight());
        float scaleX = (float)screenSize.getWidth() / baseSize.getWidth();

        return (int) (diameter * scaleX);
    }
}
