/*
 * Opens a camera through CameraX and feeds its preview into a caller-supplied SurfaceTexture. It
 * also offers still capture, per-frame bitmap grabs, video recording, and zoom, focus and exposure
 * control. startCamera first picks a resolution from the Camera2 stream sizes of the requested
 * lens facing, then binds the use cases on the main thread once the process camera provider is
 * ready. The surface-provider callback records the frame size and rotation, which drive
 * isCameraRotated, computeDisplaySizeFromViewSize and the focal-length calculation. The control
 * methods use the bound camera, so they need startCamera to have finished binding, and release
 * undoes the binding.
 */
package com.talrabex.corelib.camera.camerax;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.util.Size;
import android.view.Surface;

import androidx.camera.camera2.interop.Camera2Interop;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.VideoCapture;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mediapipe.components.CameraHelper;
import com.talrabex.corelib.camera.model.FocusMode;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Use CameraX APIs to setup and manage the preview capabilities of a bound camera device. */
public class CoreCameraXPreviewHelper extends CameraHelper {

    /**
     * Callback types for the asynchronous results below; each receives null when the frame or
     * recording could not be produced.
     */
    public interface OnBitmapReadyListener { void onBitmapReady(final Bitmap bitmap); }
    public interface OnVideoReadyListener { void onVideoReady(final File file); }
    public interface IOnLastFrameReady { void onLastFrameReady(final Bitmap frame); }

    private static final String TAG = "CoreCameraXPreviewHelper";

    /**
     * Main-thread executor from the context passed to startCamera; used for the provider listener
     * and the camera-started callback.
     */
    private Executor mainThreadExecutor;
    private ProcessCameraProvider cameraProvider;
    private Preview preview;
    private ImageCapture imageCapture;
    private ImageAnalysis imageAnalysis;
    private VideoCapture videoCapture;
    private Camera camera;
    private Context context;
    /**
     * Resolution CameraX chose for the preview stream; it stays null until the first surface
     * request arrives.
     */
    private Size frameSize;
    /**
     * Focal length in pixels, or -1 until updateFocalLength succeeds.
     */
    private float focalLengthPixels = -1.f;
    /**
     * Requested size, replaced by the portrait-ordered size from getOptimalViewSize when one is
     * found; all use cases are built with it.
     */
    private Size targetSize;
    /**
     * Pending zoom future, kept so that a newer setZoom can cancel it.
     */
    private ListenableFuture<Void> ft;
    /**
     * Characteristics of the camera whose stream size getOptimalViewSize picked; focal length, FOV
     * and area focus need it and return early or -1 while it is null.
     */
    private CameraCharacteristics cameraCharacteristics = null;
    /**
     * Largest stream size seen for the chosen facing, stored in sensor (landscape) order; -1 by -1
     * means none seen yet.
     */
    private Size largestCameraSize = new Size(-1, -1);

    /**
     * One-shot frame requests, each served by a single analyzed frame in FIFO order.
     */
    private final ConcurrentLinkedQueue<OnBitmapReadyListener> onBitmapReadyListeners = new ConcurrentLinkedQueue<>();

    /**
     * Separate single-thread executors, so analysis, capture/recording callbacks and surface
     * handling each run in order on their own thread.
     */
    private ExecutorService imageAnalysisExecutorService = Executors.newSingleThreadExecutor();
    private ExecutorService imageCaptureExecutorService = Executors.newSingleThreadExecutor();
    private ExecutorService renderExecutorService = Executors.newSingleThreadExecutor();

    /**
     * Rotation in degrees reported by the preview's transformation info.
     */
    private int frameRotation;

    /**
     * Scans every camera with the requested facing for a SurfaceTexture output size whose
     * width/height equals the target's height/width exactly, then keeps the one whose area is
     * closest to the target. For example, target 1080x1920 gives ratio 1920/1080; the stream size
     * 1920x1080 matches with area difference 0 and is returned swapped as 1080x1920. 1280x720 also
     * matches the ratio, but its area difference is 1,152,000, so it loses. With no exact ratio
     * match it falls back to the largest size, also swapped, or null.
     */
    private Size getOptimalViewSize(Size targetSize, CameraHelper.CameraFacing cameraType) {
        CameraManager cameraManager = context.getSystemService(CameraManager.class);
        int targetArea = targetSize.getWidth() * targetSize.getHeight();
        float targetRatio = (float) targetSize.getHeight() / (float) targetSize.getWidth();

        Size optimalSize = null;
        try {
            float optimalRatioDiff = (float) Integer.MAX_VALUE;
            float optimalAreaDiff;

            for (String cameraId : cameraManager.getCameraIdList()) {
                CameraCharacteristics chars = cameraManager.getCameraCharacteristics(cameraId);

                // Per the Camera2 API, SurfaceTexture sizes are listed in landscape order, which
                // is why the target's ratio is inverted for the comparison.
                Size[] sizes = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                        .getOutputSizes(SurfaceTexture.class);

                Integer facing = chars.get(CameraCharacteristics.LENS_FACING);
                if (facing == (cameraType == CameraHelper.CameraFacing.FRONT ? CameraMetadata.LENS_FACING_FRONT : CameraMetadata.LENS_FACING_BACK)) {

                    for (Size size : sizes) {
                        int area = size.getWidth() * size.getHeight();
                        float ratio = (float) size.getWidth() / (float) size.getHeight();
                        optimalAreaDiff = Math.abs(area - targetArea);
                        float currOptimalRatioDiff = Math.abs(ratio - targetRatio);

                        // Tracks the largest area over all matching cameras, independent of the
                        // ratio test.
                        if (area > largestCameraSize.getHeight() * largestCameraSize.getWidth()) {
                            largestCameraSize = size;
                        }

                        // optimalRatioDiff holds the best area difference so far; the ratio must
                        // match exactly as a float, so near-equal ratios are rejected.
                        if (optimalAreaDiff < optimalRatioDiff && currOptimalRatioDiff == 0) {
                            // Remembers which camera supplied the winning size, for the later lens
                            // calculations.
                            cameraCharacteristics = chars;
                            optimalRatioDiff = optimalAreaDiff;
                            optimalSize = size;
                        }
                    }
                }
            }
        } catch (Exception t) {
            Logger.e(TAG, "Exception", t);
        }
        // Height and width are swapped so the result is in portrait order, like the target.
        if (optimalSize != null) {
            return new Size(optimalSize.getHeight(), optimalSize.getWidth());
        } else if (largestCameraSize != null && largestCameraSize.getHeight() > 0) {
            return new Size(largestCameraSize.getHeight(), largestCameraSize.getWidth());
        }
        return null;
    }

    @Override
    public boolean isCameraRotated() {
        // True for 90 or 270 degrees, where the frame's width and height are swapped relative to
        // the display; 0 and 180 give false.
        return frameRotation % 180 == 90;
    }

    // Returns the size of the frames delivered by the camera; the view size is not used.
    @Override
    public Size computeDisplaySizeFromViewSize(Size viewSize) {
        return frameSize;
    }

    /**
     * Tears down any previous session, then resolves the target size synchronously. The Camera2
     * options, use cases and binding are set up only when the provider future completes on the
     * main thread, so the camera is still null when this method returns. The capture callback,
     * focus distance, max fps and AE lock are applied through the Camera2 interop extender on the
     * preview builder, so they affect the preview request only.
     */
    public void startCamera(final Context context, final LifecycleOwner lifecycleOwner,
                            final CameraFacing cameraFacing, final SurfaceTexture surfaceTexture,
                            final Size targetSize, final CameraXConfig config) {
        // Cleanup runs first so a restart never binds on top of an old provider or surface
        // provider.
        cleanupResources();
        this.targetSize = targetSize;
        this.context = context;
        // If no size is found, the caller's targetSize is kept as given.
        final Size optimalTargetSize = this.getOptimalViewSize(targetSize, cameraFacing);
        if (optimalTargetSize != null)
            this.targetSize = optimalTargetSize;

        mainThreadExecutor = ContextCompat.getMainExecutor(context);
        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(context);
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
            } catch (Exception e) {
                if (e instanceof InterruptedException) {
                    // Restore the interrupted status
                    Thread.currentThread().interrupt();
                }
                Logger.e(TAG, "Exception", e);
                return;
            }

            // Camera provider is now guaranteed to be available
            cameraProvider.unbindAll();

            // Set up the preview use case to display camera preview.
            Preview.Builder previewBuilder = new Preview.Builder();

            // The extender must be attached before previewBuilder.build(), because options added
            // after the build are not applied to the built use case.
            final Camera2Interop.Extender extender = new Camera2Interop.Extender(previewBuilder);

            CameraExtenderUtils.setSessionCaptureCallback(extender, config.getCaptureCallback());

            // Set a fixed focus distance when one is configured
            if (config.getFocus() > 0) {
                CameraExtenderUtils.setFocusDistance(extender, config.getFocus());
            }

            if (config.getMaxFps() > 0) {
                CameraExtenderUtils.setMaxFps(extender, config.getMaxFps());
            }

            if (config.isLockExposure()) {
                extender.setCaptureRequestOption(CaptureRequest.CONTROL_AE_LOCK, true);
            }

            // Create the Preview use case to get frames as input.
            preview =
                    previewBuilder
                            .setDefaultResolution(CoreCameraXPreviewHelper.this.targetSize)
                            .setTargetResolution(CoreCameraXPreviewHelper.this.targetSize)
                            .setMaxResolution(CoreCameraXPreviewHelper.this.targetSize)
                            .setTargetRotation(Surface.ROTATION_180)
                            .build();

            // Create the Image Capture use case to get frames as input
            imageCapture =
                    new ImageCapture.Builder()
                            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                            .setDefaultResolution(CoreCameraXPreviewHelper.this.targetSize)
                            .setTargetResolution(CoreCameraXPreviewHelper.this.targetSize)
                            .setMaxResolution(CoreCameraXPreviewHelper.this.targetSize)
                            .setTargetRotation(Surface.ROTATION_180)
                            .build();

            // Setup the Image analyzer use case
            imageAnalysis =
                    new ImageAnalysis.Builder()
                            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                            .setDefaultResolution(CoreCameraXPreviewHelper.this.targetSize)
                            .setTargetResolution(CoreCameraXPreviewHelper.this.targetSize)
                            .setMaxResolution(CoreCameraXPreviewHelper.this.targetSize)
                            .setTargetRotation(Surface.ROTATION_180)
                            .build();

            // Video defaults to 30 fps when no max fps is configured, and it does not set a target
            // rotation, unlike the other three use cases.
            videoCapture = new VideoCapture.Builder()
                    .setVideoFrameRate(config.getMaxFps() > 0 ? config.getMaxFps() : 30)
                    .setDefaultResolution(CoreCameraXPreviewHelper.this.targetSize)
                    .setTargetResolution(CoreCameraXPreviewHelper.this.targetSize)
                    .setMaxResolution(CoreCameraXPreviewHelper.this.targetSize)
                    .build();

            // Default: LENS_FACING_BACK
            final CameraSelector cameraSelector =
                    new CameraSelector.Builder()
                            .requireLensFacing(
                                    cameraFacing == CameraHelper.CameraFacing.FRONT
                                            ? CameraSelector.LENS_FACING_FRONT
                                            : CameraSelector.LENS_FACING_BACK)
                            .build();

            // Runs on the render executor whenever CameraX needs a surface. The buffer size is set
            // before the Surface is created, so the producer writes frames at the resolution
            // CameraX chose.
            preview.setSurfaceProvider(
                    renderExecutorService,
                    request -> {
                        // Configure the output dimensions of the preview.
                        frameSize = request.getResolution();
                        surfaceTexture.setDefaultBufferSize(frameSize.getWidth(), frameSize.getHeight());

                        // Use the listener to set the rotation degrees for transformations
                        request.setTransformationInfoListener(
                                renderExecutorService,
                                transformationInfo -> {
                                    // The rotation is stored before the started callback, so
                                    // isCameraRotated already holds the new value when the
                                    // listener runs.
                                    frameRotation = transformationInfo.getRotationDegrees();
                                    // frameSize is already set by this point, which the pixel
                                    // focal length depends on.
                                    updateFocalLength();

                                    // Read into a local so that the check and the call use the
                                    // same listener.
                                    final CameraHelper.OnCameraStartedListener startedListener = onCameraStartedListener;
                                    if (startedListener != null) {
                                        mainThreadExecutor.execute(
                                                () -> {
                                                    startedListener.onCameraStarted(surfaceTexture);
                                                    if (config.isUseContinuousFocus()){
                                                        // Continuous focus is requested only after the
                                                        // started callback, by which time binding has
                                                        // assigned camera.
                                                        CameraMeteringPointFactoryUtils.Companion.setFocusContinuous(camera);
                                                    }
                                                });
                                    }
                                });

                        // Create a surface from the SurfaceTexture provided and send the result.
                        Surface surface = new Surface(surfaceTexture);

                        // The Surface is released once CameraX reports it no longer uses it.
                        request.provideSurface(
                                surface, renderExecutorService, result -> surface.release());
                    });

            // Don't wait for the next available frame, get the currently available one.
            imageAnalysis.setAnalyzer(
                    imageAnalysisExecutorService,
                    new ImageAnalysis.Analyzer() {
                        // Each frame serves at most one queued request. Without a request the
                        // frame is closed without conversion, so requests made while no frames are
                        // analyzed simply wait.
                        @Override
                        public void analyze(ImageProxy imageProxy) {
                            OnBitmapReadyListener listener = onBitmapReadyListeners.poll();
                            if (listener != null) {
                                Bitmap bitmap = ImageUtils.fromImageProxyToBitmap(imageProxy);
                                listener.onBitmapReady(bitmap);
                            }
                            // Closing the proxy lets the analyzer receive the next frame under the
                            // keep-only-latest strategy.
                            imageProxy.close();
                        }
                    });

            // Only the image-capture branch binds imageAnalysis, so queued getLastFrameDataCamera
            // requests are served only in that mode; only the video branch binds videoCapture.
            if (config.isUseVideoCapture()) {
                camera = cameraProvider.bindToLifecycle(lifecycleOwner,
                        cameraSelector, preview, videoCapture, imageCapture);
            } else if (config.isUseImageCapture()) {
                camera = cameraProvider.bindToLifecycle(lifecycleOwner,
                        cameraSelector, preview, imageCapture, imageAnalysis);
            } else {
                camera = cameraProvider.bindToLifecycle(lifecycleOwner,
                        cameraSelector, preview, imageCapture);
            }

        }, mainThreadExecutor);
    }

    @Override
    public void startCamera(final Activity context, final CameraFacing cameraFacing, final SurfaceTexture surfaceTexture) { }

    /**
     * Null until the first surface request.
     */
    public Size getFrameSize() {
        return frameSize;
    }

    public float getFocalLengthPixels() {
        return focalLengthPixels;
    }

    /**
     * Skipped while no camera characteristics are known, leaving the previous value or -1.
     */
    private void updateFocalLength() {
        if (cameraCharacteristics != null)
            focalLengthPixels = calculateFocalLengthInPixels();
    }

    /**
     * f_px = frameWidth * f_mm / sensorWidth_mm, using the first listed focal length. For example,
     * a 1920-pixel frame, a 4.0 mm lens and a 6.4 mm sensor give 1200 px. Any failure, such as a
     * null frameSize, returns -1.
     */
    private float calculateFocalLengthInPixels() {

        try {
            float focalLength = -1;
            if (cameraCharacteristics != null) {
                final float[] focalLengths = cameraCharacteristics.get(
                        CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                float sensorWidthInMillimeters = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE).getWidth();
                focalLength = (frameSize.getWidth() * focalLengths[0]) / sensorWidthInMillimeters;
            }
            return focalLength;
        } catch (Exception e) {
            Logger.e(TAG, "Exception", e);
        }
        return -1;
    }

    /**
     * Horizontal field of view in degrees from the first focal length and the sensor width, scaled
     * to the active array. For example, a 6.4 mm sensor with equal active and pixel widths and a 4
     * mm lens give 2*atan(6.4/8), about 77.3 degrees. Returns -1 without characteristics or on any
     * exception.
     */
    public float getHFOV() {
        try {
            float hfov = -1;
            if (cameraCharacteristics != null) {
                final float[] focalLengthsArray = cameraCharacteristics.get(
                        CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                float focalLengthsFloat = (float) focalLengthsArray[0];
                final android.util.SizeF sensorSize = cameraCharacteristics.get(
                        CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                float sensorWidth = sensorSize.getWidth();
                final Rect activeArraySize =
                        cameraCharacteristics.get(
                                CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                final Size pixelSize =
                        cameraCharacteristics.get(
                                CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);

                // Scales the physical width by the share of pixels in the active array, so the FOV
                // covers only the usable area.
                float croppedWidth = (sensorWidth * activeArraySize.width()) / pixelSize.getWidth();

                float horizontalFoV = (float) (2f * Math.atan(croppedWidth / (2f * focalLengthsFloat)));
                hfov = (float) Math.toDegrees(horizontalFoV);
            }
            return hfov;
        } catch (Exception e) {
            Logger.e(TAG, "Exception", e);
        }

        return -1;
    }

    /**
     * Derives the vertical FOV from the horizontal one as 2*atan(tan(hfov/2) * w/h) with
     * targetSize. For example, 77.3 degrees and a 1080x1920 target give tan(38.66°)*0.5625 ≈ 0.45,
     * which is about 48.5 degrees. Returns -1 when the HFOV is not positive.
     */
    public float getVFOV() {
        try {
            double hfov = getHFOV();
            if (hfov > 0) {
                double hfovRadians = Math.toRadians(hfov * 0.5);
                double verFovRadians = 2 * Math.atan(Math.tan(hfovRadians) * (float) targetSize.getWidth() / (float) targetSize.getHeight());
                double vfov = (verFovRadians * 180f) / Math.PI;
                return (float) vfov;
            }
        } catch (Exception e) {
            Logger.e(TAG, "Exception", e);
        }
        return -1;
    }

    /**
     * First advertised focal length in millimetres, or -1.
     */
    public float getEfl() {
        try {
            float fl = -1;
            if (cameraCharacteristics != null) {
                final float[] focalLengthsArray = cameraCharacteristics.get(
                        CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                fl = (float) focalLengthsArray[0];
            }
            return fl;
        } catch (Exception e) {
            Logger.e(TAG, "Exception", e);
        }
        return -1;
    }

    private CameraCharacteristics getCameraCharacteristics() {
        return cameraCharacteristics;
    }

    /**
     * The public zoom is offset by one, so 0 maps to ratio 1.0 and 1 to 2.0. Any earlier pending
     * request is cancelled, and this call blocks until the new ratio is applied or fails. It needs
     * a bound camera.
     */
    public void setZoom(float zoom) {
        if (ft != null)
            ft.cancel(true);
        ft = camera.getCameraControl().setZoomRatio(zoom+1f);
        try {
            ft.get();
        } catch (Exception e) {
            Logger.e(TAG, "Exception", e);
        }
    }

    /**
     * Inverse of setZoom's offset; returns 0 with no camera or no zoom state yet.
     */
    public float getZoom() {
        if (camera != null && camera.getCameraInfo().getZoomState().getValue() != null) {
            final float zoom = camera.getCameraInfo().getZoomState().getValue().getZoomRatio();
            return zoom - 1f;
        }
        return 0f;
    }

    /**
     * Takes one still through the bound ImageCapture and delivers it as a bitmap on the capture
     * executor. Capture errors and conversion failures both result in null. Requires startCamera's
     * binding to have run.
     */
    public void captureFrame(final IOnLastFrameReady iOnLastFrameReady) {
        final ImageCapture.OnImageCapturedCallback imageCapturedCallback = new ImageCapture.OnImageCapturedCallback() {
            @Override
            public void onCaptureSuccess(ImageProxy image) {
                try {
                    iOnLastFrameReady.onLastFrameReady(ImageUtils.fromImageProxyToBitmap(image));
                } catch (Exception e) {
                    iOnLastFrameReady.onLastFrameReady(null);
                    Logger.e(TAG, "captureFrame error", e);
                }
            }

            @Override
            public void onError(ImageCaptureException exception) {
                iOnLastFrameReady.onLastFrameReady(null);
                Logger.e(TAG, "captureFrame error", exception);
            }
        };
        imageCapture.takePicture(imageCaptureExecutorService, imageCapturedCallback);
    }

    // The listener receives the next frame handled by the image analyzer.
    public void getLastFrameDataCamera(final OnBitmapReadyListener onBitmapReadyListener) {
        // Offer on this unbounded queue adds the request for the analyzer to pick up.
        if (!onBitmapReadyListeners.offer(onBitmapReadyListener)) {
            onBitmapReadyListener.onBitmapReady(null);
        }
    }

    /**
     * Sensor-order dimensions of the largest stream size, not swapped like the getOptimalViewSize
     * result; -1 before any camera was scanned.
     */
    public int getMaxWidth() {
        return largestCameraSize.getWidth();
    }

    public int getMaxHeight() {
        return largestCameraSize.getHeight();
    }

    /**
     * AREA focus needs both a touch point and known characteristics, and passes the active array
     * and target sizes so the touch can be mapped to sensor coordinates. CONTINUOUS switches to
     * continuous focus, and any other mode does nothing.
     */
    public void setFocus(FocusMode focusMode, PointF touchCoord) {
        Logger.d(TAG, "FOCUSTEST processCaptureResult setFocus " + focusMode);
        if (focusMode == FocusMode.AREA && touchCoord != null) {
            if (getCameraCharacteristics() != null) {
                final Rect rect = getCameraCharacteristics().get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                final int sensorCropWidth = rect.width();
                final int sensorCropHeight = rect.height();

                CameraMeteringPointFactoryUtils.Companion.setFocusOnArea(camera, sensorCropWidth, sensorCropHeight,
                        targetSize.getWidth(), targetSize.getHeight(), touchCoord);
            }
        }

        if (focusMode == FocusMode.CONTINUOUS)
            CameraMeteringPointFactoryUtils.Companion.setFocusContinuous(camera);
    }

    /**
     * The value is an index in the camera's exposure-compensation steps, not in EV; requires a
     * bound camera.
     */
    public void setExposureCompensation(int exposureCompensation) {
        camera.getCameraControl().setExposureCompensationIndex(exposureCompensation);
    }

    /**
     * Records to a temp MP4 in the cache directory. The random suffix from createTempFile keeps
     * names unique within the same minute. If the file cannot be created the listener gets null at
     * once. Results arrive on the same executor as captureFrame, so the two callbacks never run in
     * parallel.
     */
    public void startVideoCapture(final OnVideoReadyListener onVideoReadyListener) {

        String timestamp = new SimpleDateFormat("dd-MM-yyyy_HHmm",
                Locale.getDefault()).format(new Date());
        File outputDir = context.getCacheDir();
        File outputFile = null;
        try {
            outputFile = File.createTempFile("v_" + timestamp, ".mp4", outputDir);
            outputFile.deleteOnExit();
        } catch (IOException e) {
            Logger.e(TAG, "startVideoCapture error", e);
            onVideoReadyListener.onVideoReady(null);
            return;
        }

        VideoCapture.OutputFileOptions outputFileOptions =
                new VideoCapture.OutputFileOptions.Builder(outputFile).build();

        videoCapture.startRecording(outputFileOptions,imageCaptureExecutorService, new VideoCapture.OnVideoSavedCallback() {
            @Override
            public void onVideoSaved(VideoCapture.OutputFileResults outputFileResults) {
                // The saved Uri's path is turned back into a File; without a usable path the
                // listener receives null.
                if (outputFileResults.getSavedUri() != null && outputFileResults.getSavedUri().getPath() != null){
                    onVideoReadyListener.onVideoReady(new File(outputFileResults.getSavedUri().getPath()));
                } else {
                    onVideoReadyListener.onVideoReady(null);
                }
            }

            @Override
            public void onError(int videoCaptureError, String message,
                                Throwable cause) {
                onVideoReadyListener.onVideoReady(null);
            }

        });



    }

    /**
     * Ends the current recording, which triggers onVideoSaved or onError on the listener.
     */
    public void stopVideoCapture() {
        videoCapture.stopRecording();
    }

    /**
     * x and y are unboxed, so null coordinates throw; viewSize holds the view's width and height.
     */
    public void setFocusOnTouch(Float x, Float y, PointF viewSize) {
        CameraMeteringPointFactoryUtils.Companion.setFocusOnTouch(camera, new PointF(x, y), viewSize.x, viewSize.y);
    }

    public void cancelFocusAndMetering() {
        CameraMeteringPointFactoryUtils.Companion.cancelFocusAndMetering(camera);
    }

    /**
     * Pending frame requests are dropped without being called back, then the camera session is
     * torn down.
     */
    public void release() {
        clearBitmapReadyListenersQueue();
        cleanupResources();
    }

    private void clearBitmapReadyListenersQueue()  {
        onBitmapReadyListeners.clear();
    }

    /**
     * Clears the analyzer and surface provider before the provider is unbound and shut down. Every
     * use case and the camera are then nulled, so a later startCamera builds a fresh set.
     */
    private void cleanupResources()  {
        if (imageCapture != null) {
            imageCapture = null;
        }

        if (imageAnalysis != null) {
            imageAnalysis.clearAnalyzer();
            imageAnalysis = null;
        }

        if (videoCapture != null) {
            videoCapture = null;
        }

        if (preview != null) {
            preview.setSurfaceProvider(null);
            preview = null;
        }

        if (cameraProvider != null) {
            cameraProvider.unbindAll();
            cameraProvider.shutdown();
            cameraProvider = null;
        }

        if (camera != null) {
            camera = null;
        }
    }
}
