/*
 * Wraps the camera2 API as a lazily created singleton that opens one front or back camera, streams
 * a preview into a CameraPreview texture and an ImageReader, and adjusts focus, exposure and torch
 * on the running preview. openCamera resolves the camera and its outputs and starts a background
 * handler thread. The device callback then builds the capture session, and the session callback
 * applies default focus and exposure before reporting onCameraOpened to the listener. Each later
 * adjustment edits the shared mPreviewRequestBuilder and resubmits it, while capture results feed
 * focus-state changes back to the listener. Failures go to onCameraError, and closeCamera tears
 * everything down under the same semaphore used while opening.
 */
package com.melriro.core.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;

import com.melriro.core.camera.listeners.CameraManagerListener;
import com.melriro.core.camera.utils.CameraErrorHelper;
import com.melriro.core.camera.utils.CameraMode;
import com.melriro.core.camera.utils.CameraTestHelper;
import com.melriro.core.camera.utils.FocusAndExposureUtils;
import com.melriro.core.camera.utils.GlassesOnCameraFailureReason;
import com.melriro.core.camera.utils.MobileOrientationService;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.LogglyCameraException;
import com.melriro.core.specific.ExposureActionSkipper;
import com.melriro.core.ui.abstractionlayer.ICameraView;
import com.melriro.core.ui.views.CameraPreview;
import com.melriro.core.utils.ScaleAndRotateUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;

public class GlassesOnCameraManager {
    private static String TAG = "GlassesOnCameraManager";
    /**
     * Single shared instance created by getInstance; all camera state lives in its fields, so
     * every caller works on the same device, session and request builder.
     */
    private static GlassesOnCameraManager instance;

    // Constants
    private final MeteringRectangle[] FOCUS_REGION_RESET = FocusAndExposureUtils.getRegionsForFocusReset();
    // General
    private CameraPreview mCameraPreview;
    /**
     * Second output of every preview request, created in setUpCameraOutputs and nulled by
     * closeCamera; setOnImageAvailableListener needs it to be non-null.
     */
    private ImageReader mImageReader;
    private CameraManager mCameraManager;
    private CameraCharacteristics mCameraCharacteristics;
    private String mCameraId;
    private CameraDevice mCameraDevice;
    private CameraManagerListener mCameraManagerListener;
    /**
     * One permit guards opening and closing. openCamera acquires it before opening the device,
     * closeCamera acquires it and releases it in its finally block, and the device callbacks
     * release it.
     */
    private Semaphore mCameraOpenCloseLock = new Semaphore(1);
    private CameraCaptureSession mCaptureSession;
    /**
     * Read from the characteristics in setUpCameraOutputs; it supplies both the preview-size check
     * and the largest YUV size in initCameraInfo.
     */
    private StreamConfigurationMap mStreamConfigurationMap;
    /**
     * Used as the texture buffer size when the session is built; openCamera checks it against the
     * SurfaceTexture output sizes before opening.
     */
    private Size mPreviewSize;
    /**
     * Holds the current request settings for every later change; it is created in
     * createCameraPreviewSession, so it stays null until the device has opened.
     */
    private CaptureRequest.Builder mPreviewRequestBuilder;
    /**
     * Set false once the open request is queued and true in closeCamera's finally block;
     * startCameraWithParameters refuses to submit while it is true.
     */
    private boolean mIsCameraClosed;
    private Rect mCameraSensorRegion;
    // Camera open parameters
    private int[] supportedFocusModes;
    /**
     * Maximum number of AF regions from the characteristics; area focus in changeFocus is skipped
     * when this is zero or less.
     */
    private Integer maxNumFocusAreas;
    // Camera background thread
    private HandlerThread mBackgroundThread;
    /**
     * Handler of the background thread; device, session and capture callbacks and image-available
     * events all run on it, off the caller's thread.
     */
    private Handler mBackgroundHandler;

    // Camera info
    private Float focalLength;
    /**
     * Field of view in degrees, derived in initCameraInfo from the sensor size and focal length.
     */
    private Float horizontalAngle;
    private Float verticalAngle;

    private Size maxPictureSize;

    /**
     * Last AF state seen in a capture result; processCaptureResult reacts only when a result
     * carries a different value, so the listener hears each transition once rather than on every
     * frame.
     */
    private Integer mAfState = null;
    /**
     * Last AE state seen, kept for the same transition-only handling as mAfState.
     */
    private Integer mAeState = null;

    /**
     * Attached to every repeating and single-frame request, so it sees the results of each preview
     * frame.
     */
    private CameraCaptureSession.CaptureCallback mCaptureCallback
        = new CameraCaptureSession.CaptureCallback() {

        // Partial and total results both come here; a key absent from a partial result reads as
        // null and is skipped, so a change is handled from whichever result carries it first.
        // Passive or locked focus reports success to the listener, a failed lock reports failure,
        // and passive unfocused is only logged.
        private void processCaptureResult(CaptureResult result, boolean completed) {
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            if (afState != null && !afState.equals(mAfState)) {
                Logger.v(TAG, "processCaptureResult focus state changed from " + mAfState + " to " + afState);
                mAfState = afState;
                switch (afState) {
                    case CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED:
                        Logger.d(TAG, "processCaptureResult focus CONTROL_AF_STATE_PASSIVE_FOCUSED Focus continuous success");
                        mCameraManagerListener.onCameraFocusOperationDone(true);
                        break;
                    case CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED:
                        Logger.d(TAG, "processCaptureResult focus CONTROL_AF_STATE_FOCUSED_LOCKED Focus lock success");
                        mCameraManagerListener.onCameraFocusOperationDone(true);
                        break;
                    case CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
                        Logger.w(TAG, "processCaptureResult focus CONTROL_AF_STATE_NOT_FOCUSED_LOCKED Focus lock failure");
                        mCameraManagerListener.onCameraFocusOperationDone(false);
                        break;
                    case CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED:
                        Logger.w(TAG, "processCaptureResult focus CONTROL_AF_STATE_PASSIVE_UNFOCUSED Focus continuous failed");
                        break;
                }
            }

            // Exposure transitions are only logged, except convergence, which is reported to
            // ExposureActionSkipper.
            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
            if (aeState != null && !aeState.equals(mAeState)) {
                Logger.v(TAG, "processCaptureResult exposure state changed from " + mAeState + " to " + aeState);
                mAeState = aeState;
                switch (aeState) {
                    case CaptureResult.CONTROL_AE_STATE_INACTIVE:
                        Logger.d(TAG, "processCaptureResult exposure CONTROL_AE_STATE_INACTIVE exposure inactive");
                        break;
                    case CaptureResult.CONTROL_AE_STATE_PRECAPTURE:
                        Logger.d(TAG, "processCaptureResult exposure CONTROL_AE_STATE_PRECAPTURE exposure started");
                        break;
                    case CaptureResult.CONTROL_AE_STATE_SEARCHING:
                        Logger.d(TAG, "processCaptureResult exposure CONTROL_AE_STATE_SEARCHING exposure started");
                        break;
                    case CaptureResult.CONTROL_AE_STATE_CONVERGED:
                        Logger.d(TAG, "processCaptureResult exposure CONTROL_AE_STATE_CONVERGED exposure success");
                        ExposureActionSkipper.getInstance().onExecutedExposureAction();
                        break;
                    case CaptureResult.CONTROL_AE_STATE_LOCKED:
                        Logger.d(TAG, "processCaptureResult exposure CONTROL_AE_STATE_LOCKED exposure locked");
                        break;
                }
            }
        }

        @Override
        public void onCaptureProgressed(CameraCaptureSession session,
                                        CaptureRequest request,
                                        CaptureResult partialResult) {
            processCaptureResult(partialResult, false);
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session,
                                       CaptureRequest request,
                                       TotalCaptureResult result) {
            // Total results use the same handler; a state already handled from a partial result of
            // the same frame does not fire again because it equals the cached value.
            processCaptureResult(result, true);
        }
    };

    /**
     * Device callbacks arrive on mBackgroundHandler; onOpened and onDisconnected each release the
     * permit that openCamera acquired.
     */
    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {

        @Override
        public void onOpened(CameraDevice cameraDevice) {
            Logger.d(TAG, "CameraLifecycle CameraDevice onOpened");

            // The device is stored before the permit is released, so a closeCamera waiting on the
            // lock finds the device and closes it.
            mCameraDevice = cameraDevice;
            mCameraOpenCloseLock.release();
            // The session is built here and not in openCamera because the device only exists once
            // this callback runs.
            createCameraPreviewSession();
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            Logger.d(TAG, "CameraDevice onDisconnected");

            // The device is closed and cleared here, but the listener is not told.
            mCameraOpenCloseLock.release();
            cameraDevice.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            Logger.e(TAG, "CameraDevice onError error " + error,
                    new LogglyCameraException("CameraDevice onError error " + error));
            GlassesOnCameraFailureReason failureReason;
            // ERROR_CAMERA_DEVICE maps to the reopen reason; any other error code, such as camera
            // in use or disabled, becomes a general failure.
            if (error == CameraDevice.StateCallback.ERROR_CAMERA_DEVICE) {
                failureReason = GlassesOnCameraFailureReason.GENERAL_ERROR_REOPEN_CAMERA;
            } else {
                failureReason = GlassesOnCameraFailureReason.GENERAL_ERROR_CAMERA_FAILURE;
            }
            handleCameraFailure(failureReason);
        }
    };

    /**
     * Created on the first call; later calls return the same object.
     */
    public static GlassesOnCameraManager getInstance() {
        if (instance == null) {
            instance = new GlassesOnCameraManager();
        }
        return instance;
    }

    /**
     * Opening is asynchronous: onOpened creates the session, and onConfigured calls
     * onCameraOpened. The background thread must exist before the device is opened because its
     * handler receives the device callbacks. A CameraAccessException is logged and reported to
     * the listener as a camera failure.
     */
    public void openCamera(Context context, CameraManagerListener listener, CameraPreview cameraPreview,
                           CameraMode cameraMode, Size pictureSize, Size previewSize) {
        Logger.d(TAG, "CameraLifecycle openCamera");

        // Listener and preview are stored first because the failure paths below report through the
        // listener.
        mCameraManagerListener = listener;
        mCameraPreview = cameraPreview;
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        try {
            // Mode 2 looks for a back camera and mode 1 for a front one; a CameraAccessException
            // from listing ids goes to the outer catch.
            mCameraId = getCameraId(cameraMode.getMode());

            // Failure to get a camera id at this stage is a general camera failure - the camera is
            // supposed to be supported at this stage.
            if (mCameraId == null) {
                Logger.e(TAG, "openCamera no cameraId found, handle failure", new LogglyCameraException("no cameraId found"));
                handleCameraFailure(GlassesOnCameraFailureReason.GENERAL_ERROR_CAMERA_FAILURE);
                return;
            }
            // Characteristics must be loaded before setUpCameraOutputs and initCameraInfo, which
            // both read them.
            mCameraCharacteristics = mCameraManager.getCameraCharacteristics(mCameraId);

            // Outputs are set up before initCameraInfo because the latter reads the
            // mStreamConfigurationMap stored here.
            setUpCameraOutputs(context, cameraPreview, pictureSize, previewSize);
            initCameraInfo(mCameraCharacteristics);

            // The thread starts before opening since the device callbacks are posted to
            // mBackgroundHandler.
            startBackgroundThread();
            // An unsupported preview size ends the open here with RESOLUTION_NOT_SUPPORTED, before
            // the lock is taken or the device is touched.
            if (!isPreviewSizeSupported(previewSize)) {
                Logger.w(TAG, "openCamera called but preview size not supported, invoke error listener");
                mCameraManagerListener.onCameraError(GlassesOnCameraFailureReason.RESOLUTION_NOT_SUPPORTED);
                return;
            }
            // Blocks until any close in progress has returned the permit; the permit is then held
            // until a device callback releases it.
            mCameraOpenCloseLock.acquire();
            try {
                mCameraManager.openCamera(mCameraId, mStateCallback, mBackgroundHandler);
            } catch (CameraAccessException e) {
                // If the open call itself throws, no callback will come, so the permit is returned
                // here before rethrowing to the outer handler.
                mCameraOpenCloseLock.release();
                throw e;
            }
            // Marked open as soon as the request is queued, before onOpened arrives.
            mIsCameraClosed = false;
        } catch (CameraAccessException e) {
            Logger.e(TAG, "openCamera error", new LogglyCameraException("openCamera error", e));
            mCameraManagerListener.onCameraError(GlassesOnCameraFailureReason.GENERAL_ERROR_CAMERA_FAILURE);
        } catch (InterruptedException e) {
            Logger.w(TAG, "openCamera InterruptedException", e);
            mCameraManagerListener.onCameraError(GlassesOnCameraFailureReason.GENERAL_ERROR_CAMERA_FAILURE);
        }
    }

    /**
     * Saves the calling stack first, so later calls on a closed camera can attach where the close
     * came from.
     */
    public void closeCamera() {
        Logger.d(TAG, "closeCamera");
        CameraErrorHelper.get().saveCloseCameraStacktrace();

        try {
            // Waits for a pending open to reach its callback, so a device still opening is closed
            // only after onOpened has stored it.
            mCameraOpenCloseLock.acquire();
            // Session, device and image reader are closed in that order, each in its own try so
            // one failure does not stop the rest; each field is nulled so a second call skips it.
            if (null != mCaptureSession) {
                try {
                    mCaptureSession.close();
                } catch (Exception e) {
                    Logger.w(TAG, "closeCamera mCaptureSession.close error", e);
                }
                mCaptureSession = null;
            }
            if (null != mCameraDevice) {
                try {
                    mCameraDevice.close();
                } catch (Exception e) {
                    Logger.w(TAG, "closeCamera mCameraDevice.close error", e);
                }
                mCameraDevice = null;
            }
            if (null != mImageReader) {
                try {
                    mImageReader.close();
                } catch (Exception e) {
                    Logger.w(TAG, "closeCamera mImageReader.close error", e);
                }
                mImageReader = null;
            }
            // The thread stops last, after the objects whose callbacks run on it are closed.
            stopBackgroundThread();
        } catch (InterruptedException e) {
            Logger.w(TAG, "closeCamera InterruptedException", e);
        } finally {
            // Runs on every path, including interruption, so the closed flag is set and the permit
            // returned.
            mIsCameraClosed = true;
            mCameraOpenCloseLock.release();
        }
    }

    /**
     * Used from onError and when no camera id matches; the device is closed before the listener
     * hears, so a listener that reopens starts with no device held.
     */
    private void handleCameraFailure(GlassesOnCameraFailureReason failureReason) {
        Logger.d(TAG, "handleCameraFailure closing camera");
        closeCameraDeviceForFailure();
        mCameraManagerListener.onCameraError(failureReason);
    }

    /**
     * Returns a permit to the open/close lock, then closes and clears the device; each step
     * catches its own exception so the other still runs.
     */
    private void closeCameraDeviceForFailure() {
        if (mCameraOpenCloseLock != null) {
            try {
                mCameraOpenCloseLock.release();
            } catch (Exception e) {
                Logger.e(TAG, "closeCameraDeviceForFailure mCameraOpenCloseLock.release error", e);
            }
        }
        if (mCameraDevice != null) {
            try {
                mCameraDevice.close();
            } catch (Exception e) {
                Logger.e(TAG, "closeCameraDeviceForFailure mCameraDevice.close error", e);
            }
        }

        mCameraDevice = null;
    }

    /**
     * Valid only between openCamera and closeCamera while the reader exists; images are delivered
     * on the background thread, and a null listener is passed through to clear it.
     */
    public void setOnImageAvailableListener(ImageReader.OnImageAvailableListener listener) {
        Logger.d(TAG, "CameraLifecycle setOnImageAvailableListener with " + (listener == null ? "null" : "listener"));

        if (mImageReader == null) {
            // Attaches the stack saved by the last closeCamera to show where the reader was
            // released.
            Logger.e(TAG, "setOnImageAvailableListener called but camera already closed",
                    new LogglyCameraException("setOnImageAvailableListener called but mImageReader is null, attached stacktrace of closeCamera",
                            CameraErrorHelper.get().getCameraClosedStacktrace()));
            return;
        }
        mImageReader.setOnImageAvailableListener(listener, mBackgroundHandler);
    }

    /**
     * Exact match by width and height against the SurfaceTexture output sizes: 1920x1080 passes
     * only if 1920x1080 itself is listed, and a larger listed size does not count. On a miss the
     * error names the first listed size.
     */
    private boolean isPreviewSizeSupported(Size previewSize) {
        List<Size> supportedSizes = Arrays.asList(mStreamConfigurationMap.getOutputSizes(SurfaceTexture.class));
        if (supportedSizes.contains(previewSize)) {
            Logger.d(TAG, "checkSupportedPreviewSize (" + previewSize.getWidth() + ", " + previewSize.getHeight() + ") supported");
            return true;
        } else {
            Size maxSupportedSize = supportedSizes.get(0);
            String sPreviewSize = "(" + previewSize.getWidth() + ", " + previewSize.getHeight() + ")";
            LogglyCameraException logglyException = new LogglyCameraException("Received unsupported preview size " + sPreviewSize + ", max supported is (" + maxSupportedSize.getWidth() + ", " + maxSupportedSize.getHeight() + ")");
            Logger.e(TAG, "checkSupportedPreviewSize " + sPreviewSize + " not supported on device, reporting to loggly and showing error page", logglyException);
            return false;
        }
    }

    /**
     * Does nothing before openCamera has stored a preview. Enabling installs a tap handler on the
     * preview; disabling passes null to remove it.
     */
    public void setupFocusOnTouch(boolean shouldSupportFocusOnTouch, ICameraView cameraView) {
        if (mCameraPreview == null) {
            Logger.w(TAG, "setupFocusOnTouch called but mCameraPreview is null, skipping");
            return;
        }

        if (shouldSupportFocusOnTouch) {
            mCameraPreview.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // First, get the scaled point by division with the view size
                    float scaledX = e.getX() / mCameraPreview.getWidth();
                    float scaledY = e.getY() / mCameraPreview.getHeight();
                    // A tap at (540, 960) on a 1080x1920 view gives (0.5, 0.5); the fraction is
                    // turned from portrait view axes into landscape sensor axes before a region is
                    // built from it.
                    PointF scaledCameraPoint = ScaleAndRotateUtils.rotate90CounterClockwiseFraction(new PointF(scaledX, scaledY));
                    MeteringRectangle focusRegion = FocusAndExposureUtils.getFocusRegionForPoint(mCameraCharacteristics, scaledCameraPoint);
                    // Tap focus also meters exposure on the region unless manual exposure is on,
                    // unlike area and centre focus from changeFocus.
                    lockCameraFocusOnRegion(focusRegion, true);
                    // No centre point is passed, so the indicator is drawn from the region
                    // rectangle alone.
                    updateFocusRegionIndicator(cameraView, focusRegion, null);

                    return true;
                }
            });
        } else {
            mCameraPreview.setGestureListener(null);
        }
    }

    /**
     * Torch mode keeps the flash lit on every preview frame; the change takes effect by replacing
     * the repeating request.
     */
    public void setFlashlightActive(boolean active) {
        int flashLightMode = active ? CameraMetadata.FLASH_MODE_TORCH : CameraMetadata.FLASH_MODE_OFF;
        mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE, flashLightMode);
        startCameraWithParameters();
    }

    /**
     * Reads the pending request settings rather than a capture result, so it reflects what was
     * last requested.
     */
    public boolean isFlashlightActive() {
        Integer flashLightMode = mPreviewRequestBuilder.get(CaptureRequest.FLASH_MODE);
        return (flashLightMode != null && flashLightMode == CameraMetadata.FLASH_MODE_TORCH);
    }

    /**
     * Degrees come from the characteristics of the opened camera, so this needs openCamera to have
     * run.
     */
    public int getRotation(CameraMode cameraMode, int currentDeviceRotation) {
        return MobileOrientationService.getDegreeByRotateType(
                cameraMode.getRotationType(),
                currentDeviceRotation,
                mCameraCharacteristics
        );
    }

    /**
     * These getters unbox values set by initCameraInfo, so they are meaningful only after
     * openCamera.
     */
    public float getFocalLength() {
        return focalLength;
    }

    public float getHorizontalAngle() {
        return horizontalAngle;
    }

    public float getVerticalAngle() {
        return verticalAngle;
    }

    public Size getMaxPictureSize() {
        return maxPictureSize;
    }

    public boolean isCameraClosed() {
        return mIsCameraClosed;
    }

    /**
     * Creates the capture session for the preview surface and the image reader surface.
     */
    private void createCameraPreviewSession() {
        try {
            // A device already cleared by onDisconnected or a failure leaves nothing to build.
            if (mCameraDevice != null) {
                SurfaceTexture texture = mCameraPreview.getSurfaceTexture();

                // Sizes the texture buffers to the preview size checked in openCamera, which is
                // one of the supported SurfaceTexture sizes.
                texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());

                // Set up Surface for camera preview and target of imageReader
                Surface previewSurface = new Surface(texture);

                // Set up CaptureRequest.Builder with two output surfaces, 1 preview and 2 image reader
                mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

                // Both surfaces are request targets, so every preview frame also lands in the
                // image reader.
                mPreviewRequestBuilder.addTarget(previewSurface);
                mPreviewRequestBuilder.addTarget(mImageReader.getSurface());
                // The session is configured with the same two surfaces the request targets; a
                // request naming a surface outside the session is rejected.
                mCameraDevice.createCaptureSession(Arrays.asList(previewSurface,
                        mImageReader.getSurface()), new CameraCaptureSession.StateCallback() {

                    @Override
                    public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                        Logger.d(TAG, "CameraLifecycle onConfigured");

                        // The camera is already closed
                        if (mCameraDevice == null) {
                            return;
                        }

                        // The session is kept only while the device is still present; a late
                        // onConfigured after a close is ignored. The reset below issues the first
                        // repeating request, which is why onCameraOpened is sent last.
                        mCaptureSession = cameraCaptureSession;
                        resetCameraFocusAndExposure(null);
                        Logger.i(TAG, "CameraCaptureSession.StateCallback onConfigured");

                        mCameraManagerListener.onCameraOpened();
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                        // Logged and reported to the listener as a camera failure.
                        Logger.e(TAG, "onConfigureFailed",
                                new LogglyCameraException("onConfigureFailed"));
                        mCameraManagerListener.onCameraError(GlassesOnCameraFailureReason.GENERAL_ERROR_CAMERA_FAILURE);
                    }
                }, mBackgroundHandler);
            }
        } catch (CameraAccessException e) {
            // Only logged; the listener is not told when building the request or the session
            // throws.
            Logger.e(TAG, "createCameraPreviewSession error",
                    new LogglyCameraException("createCameraPreviewSession error", e));
        }
    }

    /**
     * Uses the first listed focal length. The angle is 2·atan(side / (2·focal)) in degrees: a 4.8
     * mm wide sensor at 4.0 mm gives atan(0.6) = 0.540 rad, doubled to 1.081 rad, about 61.9
     * degrees.
     */
    private void initCameraInfo(CameraCharacteristics characteristics) {
        float[] avaliableFocalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        if (avaliableFocalLengths != null && avaliableFocalLengths.length > 0) {
            focalLength = avaliableFocalLengths[0];
        }

        SizeF physicalSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        if (focalLength != 0) {
            horizontalAngle = (float) (Math.atan(physicalSize.getWidth() / (2 * focalLength)) * 2 * 180 / Math.PI);
        } else {
            // Fallback angle when no focal length is known
            horizontalAngle = (float) 63.025360489;
        }
        if (focalLength != 0) {
            verticalAngle = (float) (Math.atan(physicalSize.getHeight() / (2 * focalLength)) * 2 * 180 / Math.PI);
        } else {
            // Fallback angle when no focal length is known
            verticalAngle = (float) 63.025360489;
        }
        // Focus modes are stored as read; maxNumFocusAreas later gates area focus in changeFocus.
        supportedFocusModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        maxNumFocusAreas = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        // Largest YUV_420_888 output by pixel count, chosen with CompareSizesByArea.
        maxPictureSize = Collections.max(Arrays.asList(mStreamConfigurationMap.getOutputSizes(ImageFormat.YUV_420_888)), new CompareSizesByArea());
    }

    /**
     * Creates the YUV image reader at the picture size with room for a single image, so each
     * acquired image must be closed before the next can be acquired; it also stores the stream map
     * and the sensor region, and must run after mCameraCharacteristics is set.
     */
    private void setUpCameraOutputs(Context contect, CameraPreview cameraPreview, Size pictureSize, Size previewSize) {
        mStreamConfigurationMap = mCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        // Still image captures use the requested picture size
        mImageReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(),
                ImageFormat.YUV_420_888, 1);

        // Stored as given; openCamera checks it against the supported sizes after this runs.
        mPreviewSize = previewSize;

        // Store the complete camera sensor region, used to convert
        // metering rectangles to preview coordinates.
        mCameraSensorRegion = FocusAndExposureUtils.getCameraSensorCompleteRegion(mCameraCharacteristics);
    }

    /**
     * Returns the first id in the system list whose lens faces the wanted way; ids whose
     * characteristics throw are logged and skipped. Any mode other than 1 or 2 returns null.
     */
    private String getCameraId(int cameraMode) throws CameraAccessException {
        switch (cameraMode) {
            case 2: // back camera
                for (String cameraId : mCameraManager.getCameraIdList()) {
                    try {
                        CameraCharacteristics temp = mCameraManager.getCameraCharacteristics(cameraId);
                        Integer lensFacing = temp.get(CameraCharacteristics.LENS_FACING);
                        if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                            Logger.d(TAG, "getCameraId cameraMode return " + cameraId);
                            return cameraId;
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "getCameraId error checking cameraId " + cameraId);
                    }
                }
                break;

            case 1: // front camera
                for (String cameraId : mCameraManager.getCameraIdList()) {
                    try {
                        CameraCharacteristics temp = mCameraManager.getCameraCharacteristics(cameraId);
                        Integer lensFacing = temp.get(CameraCharacteristics.LENS_FACING);
                        if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                            Logger.d(TAG, "getCameraId return " + cameraId);
                            return cameraId;
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "getCameraId error checking cameraId " + cameraId);
                    }
                }
                break;
        }

        Logger.w(TAG, "getCameraId didn't find cameraId for cameraMode " + cameraMode + ", return null");
        return null;
    }

    /**
     * Creates a fresh looper thread for each open; closeCamera stops it through
     * stopBackgroundThread.
     */
    private void startBackgroundThread() {
        Logger.d(TAG, "startBackgroundThread");

        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    /**
     * quitSafely lets already queued messages run before the looper stops, and join waits for
     * that; if interrupted, the fields keep their values.
     */
    private void stopBackgroundThread() {
        Logger.d(TAG, "stopBackgroundThread");

        if (mBackgroundThread != null) {
            mBackgroundThread.quitSafely();
            try {
                mBackgroundThread.join();
                mBackgroundThread = null;
                mBackgroundHandler = null;
            } catch (InterruptedException e) {
                Logger.w(TAG, "stopBackgroundThread error", e);
            }
        }
    }

    /**
     * Ignored with no device. Type 1 restores continuous focus and auto exposure, 3 locks focus on
     * the centre and marks the view locked, 2 locks focus on a region around the given landscape
     * point; other values do nothing.
     */
    public void changeFocus(int focusType, PointF point, ICameraView cameraView) {
        if (mCameraDevice == null) {
            return;
        }

        switch (focusType) {
            case 1: // continuous
                Logger.d(TAG, "setCameraFocus CONTINUOUS");
                resetCameraFocusAndExposure(cameraView);
                break;
            case 3: // manual
                Logger.d(TAG, "setCameraFocus MANUAL");
                final MeteringRectangle focusRegionCrop = setFocusAndExposureScreenCenter();
                updateFocusRegionIndicator(cameraView, focusRegionCrop, null);
                cameraView.markManualFocusLocked();
                break;
            case 2: // area
                Logger.d(TAG, "setCameraFocus AREA");

                // Skip if there is no point or the camera does not support focus areas
                if (point == null || maxNumFocusAreas <= 0) {
                    return;
                }

                // The point is a landscape fraction: (0.50, 0.40) becomes (0.48, 0.40) for the
                // region, while the indicator keeps the original point as its centre.
                PointF landscapePointWithOffset = new PointF(point.x - 0.02f, point.y);// Offset the point to elevate the focus region
                Logger.d(TAG, "setCameraFocus AREA adding offset to elevate focus region, landscape point from server: " +
                    "(" + point.x + ", " + point.y + ")" +
                    " after elevation: (" + landscapePointWithOffset.x + ", " + landscapePointWithOffset.y + ")");
                final MeteringRectangle focusRegionRect = setFocusArea(landscapePointWithOffset);
                updateFocusRegionIndicator(cameraView, focusRegionRect, point);
                break;
        }
    }

    /**
     * Turns autofocus off and sets the lens in diopters: 0.5 m becomes 2.0 and 4 m becomes 0.25.
     * The manual mode stays in the builder until a later call sets CONTROL_AF_MODE again.
     */
    public void setFocusByDistance(float distanceInMeters) {
        Logger.d(TAG, "setFocusByDistance " + distanceInMeters);
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_OFF);
        mPreviewRequestBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, 1.0f / distanceInMeters);
        startCameraWithParameters();
    }

    /**
     * Returns metres as (nearest, hyperfocal), or null for an uncalibrated lens, whose values are
     * not real diopters. Example: a minimum of 10 diopters and a hyperfocal of 0.5 give (0.1 m,
     * 2.0 m).
     */
    public Range<Float> getCameraFocusDistanceRange() {
        Integer calibration = mCameraCharacteristics.get(CameraCharacteristics.LENS_INFO_FOCUS_DISTANCE_CALIBRATION);
        if (calibration.intValue() == CameraCharacteristics.LENS_INFO_FOCUS_DISTANCE_CALIBRATION_UNCALIBRATED) {
            return null;
        }
        // distance is exposed in diopters (1/meters) so we need to take the inverse values for it to make more sense
        // e.g. a lower diopter value means a greater focus distance
        float minPossibleDistanceDiopters = mCameraCharacteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        float maxPossibleDistanceDiopters = mCameraCharacteristics.get(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE);
        return new Range<>(1.0f / minPossibleDistanceDiopters, 1.0f / maxPossibleDistanceDiopters);
    }

    /**
     * Adds the delta in fraction space rather than in steps: the current step is converted to a
     * fraction, shifted, and converted back, with both mappings done by FocusAndExposureUtils.
     */
    public void changeExposure(float exposureDeltaFraction) {
        int currentExposureStep = mPreviewRequestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
        float currentExposureFraction = FocusAndExposureUtils.exposureStepToFraction(mCameraCharacteristics, currentExposureStep);
        float newExposureFraction = currentExposureFraction + exposureDeltaFraction;
        int newExposureStep = FocusAndExposureUtils.exposureFractionToStep(mCameraCharacteristics, newExposureFraction);

        Logger.d(TAG, "changeCompensationExposure from [fraction " + currentExposureFraction + " step " + currentExposureStep + "]" + " to [fraction " + newExposureFraction + " step " + newExposureStep + "]");
        setCameraExposure(newExposureStep, true);
    }

    /**
     * Returns 0 before the first session's request builder exists; otherwise the current
     * compensation step expressed as a fraction.
     */
    public float getExposureFraction() {
        if (mPreviewRequestBuilder == null) {
            return 0;
        }

        int currentExposureStep = mPreviewRequestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
        float currentExposureFraction = FocusAndExposureUtils.exposureStepToFraction(mCameraCharacteristics, currentExposureStep);
        return currentExposureFraction;
    }

    /**
     * Builds the region with area-focus geometry and locks focus on it; exposure is left
     * unchanged.
     */
    private MeteringRectangle setFocusArea(PointF landScapePoint) {
        Logger.d(TAG, "setFocusArea lock AutoFocus on region for point (" + landScapePoint.x + ", " + landScapePoint.y + ")");
        MeteringRectangle focusRegion = FocusAndExposureUtils.getFocusRegionForAreaFocus(mCameraCharacteristics, landScapePoint);
        lockCameraFocusOnRegion(focusRegion, false);
        return focusRegion;
    }

    /**
     * Locks focus only on the centre region; exposure regions are left untouched because
     * lockExposure is false.
     */
    private MeteringRectangle setFocusAndExposureScreenCenter() {
        Logger.d(TAG, "setFocusScreenCenter lock AutoFocus on center region");
        MeteringRectangle centerRegion = FocusAndExposureUtils.getFocusRegionForCenter(mCameraCharacteristics);
        lockCameraFocusOnRegion(centerRegion, false);
        return centerRegion;
    }

    /**
     * Switches to single-scan autofocus on one region, optionally metering exposure there too,
     * then fires the focus trigger in exactly one frame.
     */
    private void lockCameraFocusOnRegion(MeteringRectangle focusRegionCrop, boolean lockExposure) {
        // Switch to auto focus mode so a new trigger focuses on the given region
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_AUTO);
        // Set the focus region
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{focusRegionCrop});
        // Also meter exposure on the region when requested
        if (lockExposure && !CameraTestHelper.get().isManualExposure()) {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{focusRegionCrop});
        }
        // Focus on the region
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
        // The START trigger goes out in a one-shot capture; the repeating request below carries
        // IDLE, so the scan is not restarted on every frame.
        startCameraWithParametersSingleFrame();

        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        startCameraWithParameters();
    }

    /**
     * Under manual exposure only the AF regions are reset, and AF mode and AE settings stay as
     * they were. A null view skips hiding the indicator, as onConfigured does.
     */
    private void resetCameraFocusAndExposure(ICameraView cameraView) {
        Logger.d(TAG, "resetCameraFocusAndExposure");

        if (!CameraTestHelper.get().isManualExposure()) {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        }
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, FOCUS_REGION_RESET);
        if (!CameraTestHelper.get().isManualExposure()) {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, FOCUS_REGION_RESET);
        }
        startCameraWithParameters();

        if (cameraView != null) {
            cameraView.hideFocusAreaIndicator();
        }
    }

    /**
     * With manual exposure on, nothing changes, but the request is still resubmitted.
     */
    public void setCameraExposureToCenter() {
        Logger.d(TAG, "setCameraExposureToCenter");

        if (!CameraTestHelper.get().isManualExposure()) {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
            MeteringRectangle centerExposureRegion = FocusAndExposureUtils.getFocusRegionForCenter(mCameraCharacteristics);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{centerExposureRegion});
        }
        startCameraWithParameters();
    }

    /**
     * Writes the compensation step exactly as given and resubmits the request.
     */
    private void setCameraExposure(int compensationIndex, boolean preserveExistingExposureLock) {
        Logger.d(TAG, "setCameraExposure [" + compensationIndex + "]");

        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, compensationIndex);

        startCameraWithParameters();
    }

    /**
     * Every setter ends here, and the builder's current settings replace the repeating preview
     * request. It is skipped with an error log when there is no session or closeCamera has run;
     * CameraAccessException and IllegalArgumentException from the session are logged, not thrown.
     */
    private void startCameraWithParameters() {
        if (mCaptureSession != null && !isCameraClosed()) {
            try {

                mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), mCaptureCallback, mBackgroundHandler);
            } catch (CameraAccessException e) {
                Logger.e(TAG, "startCameraWithParameters CameraAccessException error", e);
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "startCameraWithParametersSingleFrame IllegalArgumentException error", e);
            }
        } else {
            Logger.e(TAG, "startCameraWithParameters but camera is closed, skipping",
                    new LogglyCameraException("startCameraWithParameters but mCaptureSession is null or not reprocessable, attached stacktrace of closeCamera",
                            CameraErrorHelper.get().getCameraClosedStacktrace()));
        }
    }

    /**
     * One-shot request used for trigger frames; it checks only that a session exists, and the
     * repeating request keeps running around it.
     */
    private void startCameraWithParametersSingleFrame() {
        if (mCaptureSession != null) {
            try {
                mCaptureSession.capture(mPreviewRequestBuilder.build(), mCaptureCallback, mBackgroundHandler);
            } catch (CameraAccessException e) {
                Logger.e(TAG, "startCameraWithParametersSingleFrame CameraAccessException error", e);
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "startCameraWithParametersSingleFrame IllegalArgumentException error", e);
            }
        } else {
            Logger.e(TAG, "startCameraWithParametersSingleFrame but camera is closed, skipping",
                    new LogglyCameraException("startCameraWithParameters but mCaptureSession or mCameraDevice null, attached stacktrace of closeCamera",
                            CameraErrorHelper.get().getCameraClosedStacktrace()));
        }
    }

    /**
     * Drawn only when the test helper's show-focus flag is set. The region, in sensor coordinates
     * such as a 4000x3000 array, is rotated and scaled into the preview's portrait pixels, such as
     * a 1080x1440 view; a centre point, when given, is converted separately.
     */
    private void updateFocusRegionIndicator(ICameraView cameraView, MeteringRectangle focusRegionCrop, PointF focusAreaLandscapeCenterPoint) {
        // Show the focus area indicator only when enabled.
        if (!CameraTestHelper.get().isShowFocusArea()) {
            return;
        }

        // Focus rect is cropped from the active cameraSensorRegion, and relative to landscape orientation.
        // Canvas coordinates are in portrait orientation and 0 coordinates are not aligned to start of active sensor.
        // Need to scale & rotate to translate from camera rect to canvas coordinates.
        Rect focusRect = focusRegionCrop.getRect();
        Rect focusRectCanvasOriented = ScaleAndRotateUtils.rotate90ClockwiseAndScale(
                focusRect,
                new Size(mCameraSensorRegion.width(), mCameraSensorRegion.height()),
                new Size(mCameraPreview.getWidth(), mCameraPreview.getHeight()));
        Logger.d(TAG, "updateFocusIndicator rect rotated properly: " + focusRectCanvasOriented.flattenToString());

        if (focusAreaLandscapeCenterPoint != null) {
            cameraView.showFocusAreaIndicator(
                    focusRectCanvasOriented,
                    convertScaledCameraPointToUi(focusAreaLandscapeCenterPoint));
        } else {
            cameraView.showFocusAreaIndicator(focusRectCanvasOriented);
        }
    }

    /**
     * @param landScapeCameraPoint normalized (via division of the view size) landscape camera point
     * @return A point in the camera preview canvas (sized by mCameraPreview width and height) that would correspond to
     *         the provided view point on the screen. For example, if the landscape point is the landscape-fraction value for touch
     *         on the center of the screen, this value would be the center of the preview view.
     */
    private Point convertScaledCameraPointToUi(PointF landScapeCameraPoint) {
        // The centre maps to the centre: (0.5, 0.5) stays (0.5, 0.5) and gives (540, 720) on a
        // 1080x1440 view; the int casts truncate toward zero.
        PointF portraitPointFraction = ScaleAndRotateUtils.rotate90ClockwiseFraction(landScapeCameraPoint);
        int portraitPointX = (int) (portraitPointFraction.x * mCameraPreview.getWidth());
        int portraitPointY = (int) (portraitPointFraction.y * mCameraPreview.getHeight());

        return new Point(portraitPointX, portraitPointY);
    }

    // Compares two {@code Size}s based on their areas.
    private static class CompareSizesByArea implements Comparator<Size> {

        /**
         * Example: 1920x1080 (2,073,600) against 1280x720 (921,600) gives +1. With int math,
         * 50000x50000 would exceed Integer.MAX_VALUE, while the long product cannot.
         */
        @Override
        public int compare(Size lhs, Size rhs) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() -
                    (long) rhs.getWidth() * rhs.getHeight());
        }

    }
}
