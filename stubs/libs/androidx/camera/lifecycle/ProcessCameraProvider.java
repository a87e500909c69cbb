// Stand-in for androidx.camera's ProcessCameraProvider (not served by any registry): the camera device of this host, fed with pictures handed in from outside.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.CameraFrame;
import androidx.camera.core.impl.ImmediateFuture;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * One camera at a time is bound, to one lifecycle, and runs while that lifecycle is at least
 * STARTED; it is unbound when the lifecycle is destroyed.
 *
 * <p>Frame entry (the device stand-in and tests hand the camera its pictures):
 * <ul>
 * <li>{@code ProcessCameraProvider.deliverFrame(Bitmap)}: the bitmap (cropped to even width and
 *     height) becomes an NV21 frame, upright (rotation 0);</li>
 * <li>{@code ProcessCameraProvider.deliverFrame(int width, int height, int[] argb)}: ARGB pixels
 *     (rows of width; even width and height, e.g. from javax.imageio's BufferedImage.getRGB, which
 *     needs no Android graphics), upright;</li>
 * <li>{@code ProcessCameraProvider.deliverFrame(int width, int height, byte[] nv21, int
 *     rotationDegrees)}: an NV21 frame as it is;</li>
 * </ul>
 * all return false, and drop the frame, when no camera is running ({@link #isCameraBound()}).
 * A frame goes to each bound ImageAnalysis's analyzer on its executor as a YUV_420_888
 * ImageProxy (getImage() gives the Y, U and V planes, each of pixel stride 1, row strides width
 * and width/2; getImageInfo() the rotation), at the
 * builder's target resolution (the middle of the frame at that aspect ratio, scaled), or as
 * handed in when the builder names none; ImageCapture.takePicture answers with the last frame.
 * Preview asks its surface provider for a surface of its target resolution (nothing is drawn on
 * it); VideoCapture ends in ERROR_ENCODER (no encoder here).
 *
 * <p>State for tests: {@link #getBoundCamera()}. Its CameraControl tells the focus action in force
 * (getFocusMeteringAction(), null while focus is continuous) and the torch (isTorchEnabled()); its
 * CameraInfo the lens facing, the zoom and the ExposureState (index in -12..12, step 1/6 EV);
 * Camera2CameraControl.from(control).getCaptureRequestOptions() the options set while running.
 *
 * <p>CameraX members provided: ProcessCameraProvider getInstance/bindToLifecycle(owner, selector,
 * UseCase...)/unbindAll/shutdown; Camera getCameraControl/getCameraInfo; CameraControl
 * setZoomRatio/startFocusAndMetering/cancelFocusAndMetering/setExposureCompensationIndex/
 * enableTorch; CameraInfo getZoomState/getExposureState/getLensFacing; ExposureState
 * getExposureCompensationIndex/Range/Step, isExposureCompensationSupported; CameraSelector
 * (.Builder requireLensFacing, LENS_FACING_FRONT/BACK); the builders of Preview, ImageCapture,
 * ImageAnalysis, VideoCapture (setDefault/Target/MaxResolution, setTargetRotation,
 * setCaptureMode, setBackpressureStrategy, setVideoFrameRate); Preview setSurfaceProvider;
 * SurfaceRequest getResolution/setTransformationInfoListener/provideSurface; ImageAnalysis
 * setAnalyzer/clearAnalyzer, STRATEGY_KEEP_ONLY_LATEST; ImageCapture takePicture(Executor,
 * OnImageCapturedCallback); VideoCapture startRecording/stopRecording; ImageProxy getImage/
 * getImageInfo/getWidth/getHeight/getFormat/close; ImageInfo getRotationDegrees/getTimestamp;
 * FocusMeteringAction(.Builder(point, flags).disableAutoCancel(), FLAG_AF);
 * FocusMeteringResult isFocusSuccessful (true); SurfaceOrientedMeteringPointFactory createPoint;
 * camera2.interop: Camera2Interop.Extender setCaptureRequestOption/setSessionCaptureCallback,
 * Camera2CameraControl from/setCaptureRequestOptions/clearCaptureRequestOptions,
 * CaptureRequestOptions.Builder; ExperimentalGetImage.
 */
public final class ProcessCameraProvider {
    private static final Object LOCK = new Object();
    private static ProcessCameraProvider instance;
    private static Camera camera;
    private static LifecycleOwner owner;

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ProcessCameraProvider();
            }
            return ImmediateFuture.of(instance);
        }
    }

    /**
     * Binds the use cases to the selected camera. A camera of the other facing, or bound to
     * another lifecycle, is unbound first. Call on the main thread.
     */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        synchronized (LOCK) {
            if (camera != null && (owner != lifecycleOwner
                    || camera.getCameraInfo().getLensFacing() != cameraSelector.getLensFacing())) {
                unbindAllLocked();
            }
            if (camera == null) {
                camera = new Camera(cameraSelector.getLensFacing());
                owner = lifecycleOwner;
                lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        synchronized (LOCK) {
                            if (owner == source) {
                                unbindAllLocked();
                            }
                        }
                    }
                });
            }
            for (UseCase useCase : useCases) {
                camera.attach(useCase);
            }
            return camera;
        }
    }

    public void unbindAll() {
        synchronized (LOCK) {
            unbindAllLocked();
        }
    }

    public ListenableFuture<Void> shutdown() {
        synchronized (LOCK) {
            unbindAllLocked();
            if (instance == this) {
                instance = null;
            }
        }
        return ImmediateFuture.of(null);
    }

    private static void unbindAllLocked() {
        if (camera != null) {
            camera.detachAll();
        }
        camera = null;
        owner = null;
    }

    /** Hands a picture to the running camera, upright; false if no camera runs. */
    public static boolean deliverFrame(Bitmap bitmap) {
        return deliverFrame(CameraFrame.fromBitmap(bitmap, 0));
    }

    /** Hands ARGB pixels (even width and height) to the running camera, upright; false if no camera runs. */
    public static boolean deliverFrame(int width, int height, int[] argb) {
        return deliverFrame(CameraFrame.fromArgb(width, height, argb, 0));
    }

    /** Hands an NV21 frame (even width and height) to the running camera; false if no camera runs. */
    public static boolean deliverFrame(int width, int height, byte[] nv21, int rotationDegrees) {
        return deliverFrame(new CameraFrame(width, height, nv21, rotationDegrees));
    }

    private static boolean deliverFrame(CameraFrame frame) {
        Camera c;
        synchronized (LOCK) {
            if (!isCameraBound()) {
                return false;
            }
            c = camera;
        }
        c.deliverFrame(frame);
        return true;
    }

    /** True while a camera is bound to a lifecycle that is at least STARTED. */
    public static boolean isCameraBound() {
        synchronized (LOCK) {
            return camera != null && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }
    }

    /** The bound camera (running or not), or null. */
    public static Camera getBoundCamera() {
        synchronized (LOCK) {
            return camera;
        }
    }
}
