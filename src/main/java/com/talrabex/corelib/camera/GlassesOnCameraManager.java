package com.talrabex.corelib.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.camera.camera2.interop.Camera2Interop;
import androidx.camera.camera2.interop.CaptureRequestOptions;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ExposureState;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.talrabex.corelib.actions.managers.ExposureActionSkipper;
import com.talrabex.corelib.camera.frames.data.CameraExtendedData;
import com.talrabex.corelib.camera.listeners.CameraManagerListener;
import com.talrabex.corelib.camera.model.FocusMode;
import com.talrabex.corelib.camera.utils.CameraMode;
import com.talrabex.corelib.camera.utils.CameraTestHelper;
import com.talrabex.corelib.camera.utils.GlassesOnCameraFailureReason;
import com.talrabex.corelib.camera.utils.MobileOrientationService;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.ui.abstractionlayer.ICameraView;
import com.talrabex.corelib.ui.views.CameraPreview;
import com.talrabex.corelib.utils.ScaleAndRotateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executor;

/**
 * One opened camera, through CameraX: the preview on the {@link CameraPreview}, the frame stream
 * (an {@link ImageAnalysis} at the picture size, whose analyzer is set with
 * {@link #setOnImageAvailableListener}), and focus, exposure and torch control. The camera's
 * lens and sensor data is read from the device's camera2 characteristics.
 */
public class GlassesOnCameraManager {

    private static final String TAG = "GlassesOnCameraManager";

    /**
     * The point of an area focus is raised by this fraction of the landscape width.
     */
    private static final float FOCUS_AREA_OFFSET = 0.02f;
    private static final PointF FOCUS_POINT_CENTER = new PointF(0.5f, 0.5f);
    // Size of the focus area indicator, as fractions of the landscape sensor width and height.
    private static final float FOCUS_AREA_REGION_WIDTH = 0.03f;
    private static final float FOCUS_AREA_REGION_HEIGHT = 0.40f;
    private static final float FOCUS_CENTER_REGION_SIZE = 0.245f / 2;

    private static GlassesOnCameraManager instance;
    private static Context appContext;
    private static ArrayList<CameraExtendedData> allCameras;

    private final CameraManagerListener listener;
    private final LifecycleOwner lifecycleOwner;
    private final CameraPreview cameraPreview;
    private final CameraMode cameraMode;
    private final Size pictureSize;
    private final Size previewSize;
    private final Executor mainExecutor;
    /**
     * Frames are analyzed on the camera's background looper thread, where the camera handlers
     * (which may show a toast or post from there) expect them; it ends when the camera closes.
     */
    private final HandlerThread analysisThread = new HandlerThread("CameraBackground");
    private final Executor analysisExecutor;

    private CameraCharacteristics cameraCharacteristics;
    private CameraExtendedData cameraInfo;
    private ProcessCameraProvider cameraProvider;
    private Camera camera;
    private ImageAnalysis imageAnalysis;
    private ImageAnalysis.Analyzer analyzer;
    private volatile boolean cameraClosed = true;
    private boolean flashlightActive = false;

    private final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            // The lens reports diopters (1/meters); 0 means focused at infinity.
            Float diopters = result.get(CaptureResult.LENS_FOCUS_DISTANCE);
            if (diopters != null && diopters > 0 && !cameraClosed) {
                listener.onReceivedCameraFocusDistance(1.0f / diopters);
            }
        }
    };

    /**
     * The manager of the camera opened last, or null before any camera was opened.
     */
    public static GlassesOnCameraManager getInstance() {
        return instance;
    }

    /**
     * Opens the camera of the given mode, bound to the listener's lifecycle. Opening is
     * asynchronous: the listener hears onCameraOpened once the preview and the frame stream are
     * bound, or onCameraError.
     */
    public static <T extends LifecycleOwner & CameraManagerListener> GlassesOnCameraManager openNewCamera(
            Context context, T listener, CameraPreview cameraPreview, CameraMode cameraMode, Size pictureSize, Size previewSize) {
        appContext = context.getApplicationContext();
        GlassesOnCameraManager manager = new GlassesOnCameraManager(context, listener, listener, cameraPreview, cameraMode, pictureSize, previewSize);
        instance = manager;
        manager.openCamera(context);
        return manager;
    }

    /**
     * Every camera of the device with its lens and sensor data, read once (each frame upload asks),
     * or null before a camera was opened (no context yet) or when the camera service can't be read.
     */
    public static ArrayList<CameraExtendedData> getAllCamerasOnDevice() {
        if (allCameras != null || appContext == null) {
            return allCameras;
        }
        try {
            CameraManager cameraManager = (CameraManager) appContext.getSystemService(Context.CAMERA_SERVICE);
            ArrayList<CameraExtendedData> cameras = new ArrayList<>();
            for (String cameraId : cameraManager.getCameraIdList()) {
                cameras.add(new CameraExtendedData(cameraId, cameraManager.getCameraCharacteristics(cameraId)));
            }
            allCameras = cameras;
        } catch (Exception e) {
            Logger.e(TAG, "getAllCamerasOnDevice error", e);
        }
        return allCameras;
    }

    private GlassesOnCameraManager(Context context, CameraManagerListener listener, LifecycleOwner lifecycleOwner,
                                   CameraPreview cameraPreview, CameraMode cameraMode, Size pictureSize, Size previewSize) {
        this.listener = listener;
        this.lifecycleOwner = lifecycleOwner;
        this.cameraPreview = cameraPreview;
        this.cameraMode = cameraMode;
        this.pictureSize = pictureSize;
        this.previewSize = previewSize;
        this.mainExecutor = ContextCompat.getMainExecutor(context);
        analysisThread.start();
        Handler analysisHandler = new Handler(analysisThread.getLooper());
        this.analysisExecutor = analysisHandler::post;
    }

    private void openCamera(Context context) {
        Logger.d(TAG, "CameraLifecycle openCamera");
        String cameraId = findCameraId(context);
        cameraInfo = new CameraExtendedData(cameraId, cameraCharacteristics);
        cameraClosed = false;

        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(context);
        cameraProviderFuture.addListener(() -> {
            // Closed again before the provider was ready.
            if (cameraClosed) {
                return;
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Logger.w(TAG, "openCamera but the camera permission is not granted");
                listener.onCameraError(GlassesOnCameraFailureReason.CAMERA_PERMISSION_REMOVED);
                return;
            }
            if (!isPreviewSizeSupported()) {
                Logger.w(TAG, "openCamera called but preview size not supported, invoke error listener");
                listener.onCameraError(GlassesOnCameraFailureReason.RESOLUTION_NOT_SUPPORTED);
                return;
            }
            try {
                cameraProvider = cameraProviderFuture.get();
                bindUseCases();
            } catch (Exception e) {
                Logger.e(TAG, "openCamera error", e);
                camera = null;
                listener.onCameraError(GlassesOnCameraFailureReason.GENERAL_ERROR_CAMERA_FAILURE);
                return;
            }
            Logger.d(TAG, "CameraLifecycle camera bound");
            listener.onCameraOpened();
        }, mainExecutor);
    }

    private void bindUseCases() {
        Preview preview = new Preview.Builder()
                .setTargetResolution(previewSize)
                .build();
        preview.setSurfaceProvider(mainExecutor, this::provideSurface);

        ImageAnalysis.Builder analysisBuilder = new ImageAnalysis.Builder()
                .setTargetResolution(pictureSize)
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST);
        new Camera2Interop.Extender(analysisBuilder).setSessionCaptureCallback(captureCallback);
        imageAnalysis = analysisBuilder.build();
        if (analyzer != null) {
            imageAnalysis.setAnalyzer(analysisExecutor, analyzer);
        }

        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(isFrontCamera() ? CameraSelector.LENS_FACING_FRONT : CameraSelector.LENS_FACING_BACK)
                .build();

        cameraProvider.unbindAll();
        camera = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, preview, imageAnalysis);
        if (flashlightActive) {
            camera.getCameraControl().enableTorch(true);
        }
    }

    private void provideSurface(SurfaceRequest request) {
        if (cameraClosed) {
            request.willNotProvideSurface();
            return;
        }
        SurfaceTexture texture = cameraPreview.getSurfaceTexture();
        if (texture == null) {
            // Asked again on the next frame, until the preview has its surface or the camera closes.
            cameraPreview.postOnAnimation(() -> provideSurface(request));
            return;
        }
        Size resolution = request.getResolution();
        texture.setDefaultBufferSize(resolution.getWidth(), resolution.getHeight());
        Surface surface = new Surface(texture);
        // The Surface is released once the camera no longer draws into it.
        request.provideSurface(surface, mainExecutor, result -> surface.release());
    }

    /**
     * Unbinds the camera; the frame stream stops. Later calls on this manager are ignored.
     */
    public void closeCamera() {
        Logger.d(TAG, "closeCamera");
        cameraClosed = true;
        if (imageAnalysis != null) {
            imageAnalysis.clearAnalyzer();
        }
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        camera = null;
        analysisThread.quitSafely();
    }

    public boolean isCameraClosed() {
        return cameraClosed;
    }

    /**
     * Sets the analyzer that receives every camera frame; null detaches it. It is kept and set
     * again when the camera is bound later.
     */
    public void setOnImageAvailableListener(ImageAnalysis.Analyzer onImageAvailableListener) {
        Logger.d(TAG, "CameraLifecycle setOnImageAvailableListener with " + (onImageAvailableListener == null ? "null" : "listener"));
        analyzer = onImageAvailableListener;
        if (imageAnalysis == null) {
            return;
        }
        if (onImageAvailableListener == null) {
            imageAnalysis.clearAnalyzer();
        } else {
            imageAnalysis.setAnalyzer(analysisExecutor, onImageAvailableListener);
        }
    }

    /**
     * CONTINUOUS goes back to continuous autofocus, MANUAL locks the focus on the frame center,
     * AREA focuses around a point given as a fraction of the landscape frame, DISTANCE focuses at
     * focusDistance meters. The listener hears onCameraFocusOperationDone when the camera is done.
     */
    public void changeFocus(FocusMode focusMode, PointF point, float focusDistance, ICameraView cameraView) {
        if (camera == null || focusMode == null) {
            return;
        }

        switch (focusMode) {
            case CONTINUOUS:
                Logger.d(TAG, "setCameraFocus CONTINUOUS");
                Camera2CameraControl.from(camera.getCameraControl()).clearCaptureRequestOptions();
                ListenableFuture<Void> cancelFuture = camera.getCameraControl().cancelFocusAndMetering();
                cancelFuture.addListener(() -> listener.onCameraFocusOperationDone(true), mainExecutor);
                if (cameraView != null) {
                    cameraView.hideFocusAreaIndicator();
                }
                break;
            case MANUAL:
                Logger.d(TAG, "setCameraFocus MANUAL");
                lockFocusOnPoint(FOCUS_POINT_CENTER);
                updateFocusRegionIndicator(cameraView, FOCUS_POINT_CENTER, FOCUS_CENTER_REGION_SIZE, FOCUS_CENTER_REGION_SIZE, null);
                if (cameraView != null) {
                    cameraView.markManualFocusLocked();
                }
                break;
            case AREA:
                Logger.d(TAG, "setCameraFocus AREA");
                if (point == null) {
                    return;
                }
                // The region is raised a little above the point the server sent; the indicator
                // marks the point as sent.
                PointF pointWithOffset = new PointF(point.x - FOCUS_AREA_OFFSET, point.y);
                lockFocusOnPoint(pointWithOffset);
                updateFocusRegionIndicator(cameraView, pointWithOffset, FOCUS_AREA_REGION_WIDTH, FOCUS_AREA_REGION_HEIGHT, point);
                break;
            case DISTANCE:
                setFocusByDistance(focusDistance);
                listener.onCameraFocusOperationDone(true);
                break;
            default:
                break;
        }
    }

    private void lockFocusOnPoint(PointF landscapePoint) {
        Camera2CameraControl.from(camera.getCameraControl()).clearCaptureRequestOptions();
        // Points are fractions of the frame in the sensor's (landscape) orientation.
        MeteringPoint meteringPoint = new SurfaceOrientedMeteringPointFactory(1f, 1f).createPoint(landscapePoint.x, landscapePoint.y);
        FocusMeteringAction action = new FocusMeteringAction.Builder(meteringPoint, FocusMeteringAction.FLAG_AF)
                .disableAutoCancel()
                .build();
        final ListenableFuture<FocusMeteringResult> future = camera.getCameraControl().startFocusAndMetering(action);
        future.addListener(() -> {
            boolean success;
            try {
                success = future.get().isFocusSuccessful();
            } catch (Exception e) {
                Logger.w(TAG, "lockFocusOnPoint focus failed", e);
                success = false;
            }
            listener.onCameraFocusOperationDone(success);
        }, mainExecutor);
    }

    /**
     * Turns autofocus off and sets the lens to the given distance in meters (sent as diopters, so
     * 0.5 m sends 2.0).
     */
    public void setFocusByDistance(float distanceInMeters) {
        Logger.d(TAG, "setFocusByDistance " + distanceInMeters);
        if (camera == null) {
            return;
        }
        Camera2CameraControl.from(camera.getCameraControl()).setCaptureRequestOptions(new CaptureRequestOptions.Builder()
                .setCaptureRequestOption(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_OFF)
                .setCaptureRequestOption(CaptureRequest.LENS_FOCUS_DISTANCE, 1.0f / distanceInMeters)
                .build());
    }

    /**
     * Adds the delta to the exposure compensation, both as fractions in EV (-1..1). The exposure
     * action skipper is told once the camera has applied it.
     */
    public void changeExposure(float exposureDeltaFraction) {
        if (camera == null) {
            return;
        }
        ExposureState exposureState = camera.getCameraInfo().getExposureState();
        if (!exposureState.isExposureCompensationSupported()) {
            Logger.w(TAG, "changeExposure but exposure compensation is not supported");
            ExposureActionSkipper.getInstance().onExecutedExposureAction();
            return;
        }
        float stepSize = exposureState.getExposureCompensationStep().floatValue();
        int currentExposureStep = exposureState.getExposureCompensationIndex();
        float currentExposureFraction = Math.max(-1f, Math.min(1f, currentExposureStep * stepSize));
        float newExposureFraction = currentExposureFraction + exposureDeltaFraction;
        Range<Integer> stepRange = exposureState.getExposureCompensationRange();
        int newExposureStep = stepRange.clamp(Math.round(newExposureFraction / stepSize));

        Logger.d(TAG, "changeCompensationExposure from [fraction " + currentExposureFraction + " step " + currentExposureStep + "]" + " to [fraction " + newExposureFraction + " step " + newExposureStep + "]");
        ListenableFuture<Integer> future = camera.getCameraControl().setExposureCompensationIndex(newExposureStep);
        future.addListener(() -> ExposureActionSkipper.getInstance().onExecutedExposureAction(), mainExecutor);
    }

    /**
     * The torch state is kept and applied again when the camera is bound later.
     */
    public void setFlashlightActive(boolean active) {
        flashlightActive = active;
        if (camera != null) {
            camera.getCameraControl().enableTorch(active);
        }
    }

    /**
     * Reports the requested torch state.
     */
    public boolean isFlashlightActive() {
        return flashlightActive;
    }

    /**
     * The rotation, in degrees, that turns the camera's frames upright for the given device
     * rotation (Surface.ROTATION_*).
     */
    public int getRotation(CameraMode cameraMode, int currentDeviceRotation) {
        return MobileOrientationService.getDegreeByRotateType(
                cameraMode.getRotationType(),
                currentDeviceRotation,
                cameraCharacteristics
        );
    }

    public float getFocalLength() {
        return cameraInfo.getFocalLength();
    }

    public float getHorizontalAngle() {
        return cameraInfo.getHorizontalViewAngle();
    }

    public float getVerticalAngle() {
        return cameraInfo.getVerticalViewAngle();
    }

    /**
     * The camera's largest frame size; the picture size when the device doesn't tell.
     */
    public Size getMaxPictureSize() {
        if (cameraInfo.getMaxResolutionWidth() > 0) {
            return new Size(cameraInfo.getMaxResolutionWidth(), cameraInfo.getMaxResolutionHeight());
        }
        return pictureSize;
    }

    private boolean isFrontCamera() {
        return cameraMode == CameraMode.front_camera;
    }

    /**
     * The id of the first camera facing the mode's way; null, with no characteristics, when the
     * device lists none.
     */
    private String findCameraId(Context context) {
        int facing = isFrontCamera() ? CameraMetadata.LENS_FACING_FRONT : CameraMetadata.LENS_FACING_BACK;
        try {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            for (String cameraId : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing != null && lensFacing == facing) {
                    cameraCharacteristics = characteristics;
                    return cameraId;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "findCameraId error", e);
        }
        Logger.w(TAG, "findCameraId didn't find a camera for cameraMode " + cameraMode);
        return null;
    }

    /**
     * An exact match against the preview sizes the camera lists, so orientation counts. Without
     * that list there is nothing to check against.
     */
    private boolean isPreviewSizeSupported() {
        StreamConfigurationMap map = cameraCharacteristics != null
                ? cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) : null;
        Size[] supportedSizes = map != null ? map.getOutputSizes(SurfaceTexture.class) : null;
        if (supportedSizes == null || Arrays.asList(supportedSizes).contains(previewSize)) {
            return true;
        }
        Logger.e(TAG, "checkSupportedPreviewSize (" + previewSize.getWidth() + ", " + previewSize.getHeight() + ") not supported on device");
        return false;
    }

    /**
     * Draws the focus region on the preview, only when the test helper enables it. The region is
     * given in landscape fractions and shown rotated into the portrait preview.
     */
    private void updateFocusRegionIndicator(ICameraView cameraView, PointF landscapeCenter, float regionWidth, float regionHeight, PointF serverPoint) {
        if (cameraView == null || !CameraTestHelper.get().isShowFocusArea()) {
            return;
        }
        int previewWidth = cameraPreview.getWidth();
        int previewHeight = cameraPreview.getHeight();
        // Landscape width runs along the portrait height.
        Size landscapeSize = new Size(previewHeight, previewWidth);
        Rect landscapeRect = new Rect(
                (int) ((landscapeCenter.x - regionWidth / 2) * landscapeSize.getWidth()),
                (int) ((landscapeCenter.y - regionHeight / 2) * landscapeSize.getHeight()),
                (int) ((landscapeCenter.x + regionWidth / 2) * landscapeSize.getWidth()),
                (int) ((landscapeCenter.y + regionHeight / 2) * landscapeSize.getHeight()));
        Rect previewRect = ScaleAndRotateUtils.rotate90ClockwiseAndScale(landscapeRect, landscapeSize, new Size(previewWidth, previewHeight));
        if (serverPoint != null) {
            PointF portraitPoint = ScaleAndRotateUtils.rotate90ClockwiseFraction(serverPoint);
            cameraView.showFocusAreaIndicator(previewRect,
                    new Point((int) (portraitPoint.x * previewWidth), (int) (portraitPoint.y * previewHeight)));
        } else {
            cameraView.showFocusAreaIndicator(previewRect);
        }
    }
}
