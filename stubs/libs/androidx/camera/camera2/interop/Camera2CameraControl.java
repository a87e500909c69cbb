// Stand-in for androidx.camera's Camera2CameraControl (not served by any registry): Camera2 capture request options set on a running camera.
package androidx.camera.camera2.interop;

import androidx.camera.core.CameraControl;
import androidx.camera.core.impl.ImmediateFuture;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/** One per CameraControl; getCaptureRequestOptions tells the options in force. */
public final class Camera2CameraControl {
    private static final Map<CameraControl, Camera2CameraControl> INSTANCES = new WeakHashMap<>();

    private volatile CaptureRequestOptions options = new CaptureRequestOptions(Collections.emptyMap());

    private Camera2CameraControl() {
    }

    public static Camera2CameraControl from(CameraControl cameraControl) {
        synchronized (INSTANCES) {
            return INSTANCES.computeIfAbsent(cameraControl, c -> new Camera2CameraControl());
        }
    }

    /** Replaces the options set before with these. */
    public ListenableFuture<Void> setCaptureRequestOptions(CaptureRequestOptions bundle) {
        options = bundle;
        return ImmediateFuture.of(null);
    }

    public ListenableFuture<Void> clearCaptureRequestOptions() {
        options = new CaptureRequestOptions(Collections.emptyMap());
        return ImmediateFuture.of(null);
    }

    public CaptureRequestOptions getCaptureRequestOptions() {
        return options;
    }
}
