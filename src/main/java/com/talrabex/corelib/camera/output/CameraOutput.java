package com.talrabex.corelib.camera.output;

import android.media.Image;
import android.util.Size;

import androidx.camera.core.ExperimentalGetImage;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.talrabex.corelib.camera.frames.controllers.ICameraHandler;
import com.talrabex.corelib.camera.model.CameraParameters;
import com.talrabex.corelib.sdk.logs.Logger;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Hands the camera frames to the frame listener of the current camera handler, one frame at a
 * time: after each frame the output halts itself, and the handler calls resume() when it wants
 * the next one. Frames that arrive while halted, or with no handler, are dropped.
 */
public class CameraOutput {

    private static final String TAG = "CameraOutput";

    private volatile ICameraHandler cameraHandler;
    private volatile CameraParameters cameraParameters;
    private final AtomicBoolean running = new AtomicBoolean(false);

    private final ImageAnalysis.Analyzer onImageAvailableListener = new ImageAnalysis.Analyzer() {
        @Override
        public void analyze(ImageProxy imageProxy) {
            try {
                onFrame(imageProxy);
            } catch (Exception e) {
                Logger.e(TAG, "onImageAvailable error", e);
            } finally {
                // The camera sends no further frame until this one is closed.
                imageProxy.close();
            }
        }
    };

    public void setHandler(ICameraHandler cameraHandler) {
        this.cameraHandler = cameraHandler;
    }

    public ICameraHandler getCameraHandler() {
        return cameraHandler;
    }

    /**
     * Starts handing frames on, with the given parameters passed along with each of them.
     */
    public void startListener(CameraParameters cameraParameters) {
        Logger.d(TAG, "startListener");
        this.cameraParameters = cameraParameters;
        running.set(true);
    }

    public void halt() {
        running.set(false);
    }

    /**
     * Lets the next frame through.
     */
    public void resume() {
        running.set(true);
    }

    /**
     * The analyzer to set on the camera's frame stream.
     */
    public ImageAnalysis.Analyzer getOnImageAvailableListener() {
        return onImageAvailableListener;
    }

    @ExperimentalGetImage
    private void onFrame(ImageProxy imageProxy) {
        ICameraHandler handler = cameraHandler;
        CameraParameters parameters = cameraParameters;
        if (handler == null || parameters == null || handler.getFrameListener() == null) {
            return;
        }
        Image image = imageProxy.getImage();
        if (image == null || !running.compareAndSet(true, false)) {
            return;
        }

        // The frame is read at the size the camera delivered it in.
        Size frameSize = new Size(imageProxy.getWidth(), imageProxy.getHeight());
        if (!frameSize.equals(parameters.getPictureSize())) {
            Logger.w(TAG, "frame size " + frameSize + " differs from picture size " + parameters.getPictureSize() + ", using the frame size");
            parameters.setPictureSize(frameSize);
        }

        handler.getFrameListener().onCameraDataRead(toNv21(image), parameters);
    }

    /**
     * Copies a YUV_420_888 frame into NV21 order: all Y rows, then V and U interleaved at half
     * resolution. Row strides, and the pixel strides of the colour planes, are honoured.
     */
    private static byte[] toNv21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        byte[] nv21 = new byte[width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)];

        ByteBuffer yBuffer = planes[0].getBuffer();
        int yRowStride = planes[0].getRowStride();
        int offset = 0;
        // YUV_420_888 guarantees pixel stride 1 on the Y plane, so each row is one bulk copy
        for (int row = 0; row < height; row++, offset += width) {
            yBuffer.position(row * yRowStride);
            yBuffer.get(nv21, offset, width);
        }

        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        int uRowStride = planes[1].getRowStride();
        int uPixelStride = planes[1].getPixelStride();
        int vRowStride = planes[2].getRowStride();
        int vPixelStride = planes[2].getPixelStride();
        for (int row = 0; row < (height + 1) / 2; row++) {
            for (int col = 0; col < (width + 1) / 2; col++) {
                nv21[offset++] = vBuffer.get(row * vRowStride + col * vPixelStride);
                nv21[offset++] = uBuffer.get(row * uRowStride + col * uPixelStride);
            }
        }
        return nv21;
    }
}
