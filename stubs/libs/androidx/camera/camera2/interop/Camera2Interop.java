// Stand-in for androidx.camera's Camera2Interop (not served by any registry): Camera2 capture request options and callbacks set on a use-case builder.
package androidx.camera.camera2.interop;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import androidx.camera.core.ExtendableBuilder;
import androidx.camera.core.UseCase;

public final class Camera2Interop {
    private Camera2Interop() {
    }

    /**
     * What is set here goes with the use case that the builder builds; once bound, the camera's
     * CameraControl.getCaptureRequestOption tells it.
     */
    public static final class Extender<T> {
        private final UseCase.Builder<?, ?> builder;

        public Extender(ExtendableBuilder<T> baseBuilder) {
            builder = (UseCase.Builder<?, ?>) baseBuilder;
        }

        public <ValueT> Extender<T> setCaptureRequestOption(CaptureRequest.Key<ValueT> key, ValueT value) {
            builder.putCaptureRequestOption(key, value);
            return this;
        }

        public Extender<T> setSessionCaptureCallback(CameraCaptureSession.CaptureCallback captureCallback) {
            builder.putSessionCaptureCallback(captureCallback);
            return this;
        }
    }
}
