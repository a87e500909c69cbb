// Stand-in for androidx.camera's VideoCapture (not served by any registry): this host has no video encoder, so a recording ends in ERROR_ENCODER.
package androidx.camera.core;

import android.net.Uri;

import java.io.File;
import java.util.concurrent.Executor;

public final class VideoCapture extends UseCase {
    public static final int ERROR_ENCODER = 1;
    public static final int ERROR_RECORDING_IN_PROGRESS = 3;
    public static final int ERROR_INVALID_CAMERA = 5;

    private Executor executor;
    private OnVideoSavedCallback callback;

    private VideoCapture(Builder builder) {
        super(builder);
    }

    /**
     * The output file options are ignored in this stub and no file is ever written, unlike
     * CameraX, which encodes the bound camera's frames into that file.
     */
    public synchronized void startRecording(OutputFileOptions outputFileOptions, Executor executor, OnVideoSavedCallback callback) {
        if (getCamera() == null) {
            executor.execute(() -> callback.onError(ERROR_INVALID_CAMERA, "Not bound to a camera", null));
        } else if (this.callback != null) {
            executor.execute(() -> callback.onError(ERROR_RECORDING_IN_PROGRESS, "A recording is in progress", null));
        } else {
            this.executor = executor;
            this.callback = callback;
        }
    }

    /** Ends the recording; without an encoder no file was written. */
    public synchronized void stopRecording() {
        if (callback == null) {
            return;
        }
        OnVideoSavedCallback c = callback;
        callback = null;
        // This stub never calls onVideoSaved, unlike CameraX, which calls it once the file is
        // written.
        executor.execute(() -> c.onError(ERROR_ENCODER, "No video encoder on this host", null));
    }

    public interface OnVideoSavedCallback {
        void onVideoSaved(OutputFileResults outputFileResults);

        void onError(int videoCaptureError, String message, Throwable cause);
    }

    public static final class OutputFileOptions {
        private final File file;

        private OutputFileOptions(File file) {
            this.file = file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static final class OutputFileResults {
        private final Uri savedUri;

        OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public static final class Builder extends UseCase.Builder<Builder, VideoCapture> {
        public Builder() {
        }

        /**
         * The frame rate is ignored in this stub, unlike CameraX, which records at it.
         */
        public Builder setVideoFrameRate(int videoFrameRate) {
            return this;
        }

        @Override
        public VideoCapture build() {
            return new VideoCapture(this);
        }
    }
}
