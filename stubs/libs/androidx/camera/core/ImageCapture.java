// Stand-in for androidx.camera's ImageCapture (not served by any registry): takePicture answers with the camera's last frame.
package androidx.camera.core;

import androidx.camera.core.impl.CameraFrame;
import androidx.camera.lifecycle.ProcessCameraProvider;

import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    private ImageCapture(Builder builder) {
        super(builder);
    }

    /**
     * The picture is the last frame that reached the camera this use case is bound to, or, when it
     * is not bound, the camera that ProcessCameraProvider has bound, at this use case's resolution.
     * It is a YUV_420_888 ImageProxy that the callback closes.
     */
    public void takePicture(Executor executor, OnImageCapturedCallback callback) {
        Camera camera = getCamera() != null ? getCamera() : ProcessCameraProvider.getBoundCamera();
        CameraFrame frame = camera != null ? camera.getLastFrame() : null;
        if (camera == null) {
            ImageCaptureException e = new ImageCaptureException("No camera is bound", null);
            executor.execute(() -> callback.onError(e));
        } else if (frame == null) {
            ImageCaptureException e = new ImageCaptureException("No frame has reached the camera", null);
            executor.execute(() -> callback.onError(e));
        } else {
            executor.execute(() -> callback.onCaptureSuccess(new ImageProxy(frameFor(frame), null)));
        }
    }

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
            image.close();
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    public static final class Builder extends UseCase.Builder<Builder, ImageCapture> {
        public Builder() {
        }

        /** Only CAPTURE_MODE_MINIMIZE_LATENCY is known here. */
        public Builder setCaptureMode(int captureMode) {
            if (captureMode != CAPTURE_MODE_MINIMIZE_LATENCY) {
                throw new IllegalArgumentException("unknown capture mode " + captureMode);
            }
            return this;
        }

        @Override
        public ImageCapture build() {
            return new ImageCapture(this);
        }
    }
}
