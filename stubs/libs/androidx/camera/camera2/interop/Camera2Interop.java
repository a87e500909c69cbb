// Stand-in for androidx.camera's Camera2Interop (not served by any registry): Camera2 capture request options and callbacks set on a use-case builder.
package androidx.camera.camera2.interop;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import androidx.camera.core.ExtendableBuilder;

public final class Camera2Interop {
    private Camera2Interop() {
    }

    /** No Camera2 session is behind the stand-in's use cases: what is set here is not kept. */
    public static final class Extender<T> {
        public Extender(ExtendableBuilder<T> baseBuilder) {
        }

        public <ValueT> Extender<T> setCaptureRequestOption(CaptureRequest.Key<ValueT> key, ValueT value) {
            return this;
        }

        public Extender<T> setSessionCaptureCallback(CameraCaptureSession.CaptureCallback captureCallback) {
            return this;
        }
    }
}
