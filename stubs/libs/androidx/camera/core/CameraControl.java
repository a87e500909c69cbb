// Stand-in for androidx.camera's CameraControl (not served by any registry): zoom, focus, exposure and torch requests, recorded as the camera's state.
package androidx.camera.core;

import androidx.camera.core.impl.ImmediateFuture;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Each request takes effect at once and its future is done. The getters below the requests tell
 * what the camera was last asked (no camera hardware is behind them); the exposure index is in
 * CameraInfo's ExposureState.
 */
public final class CameraControl {
    private final Camera camera;
    private volatile FocusMeteringAction focusMeteringAction;
    private volatile boolean torchEnabled;

    CameraControl(Camera camera) {
        this.camera = camera;
    }

    public ListenableFuture<Void> setZoomRatio(float ratio) {
        camera.getCameraInfo().setZoomRatio(ratio);
        return ImmediateFuture.of(null);
    }

    /** The camera focuses at the action's points until cancelled; the focus succeeds. */
    public ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action) {
        focusMeteringAction = action;
        return ImmediateFuture.of(new FocusMeteringResult(true));
    }

    /** Back to continuous autofocus. */
    public ListenableFuture<Void> cancelFocusAndMetering() {
        focusMeteringAction = null;
        return ImmediateFuture.of(null);
    }

    /** Fails, and keeps the index, when the value is outside the ExposureState's range. */
    public ListenableFuture<Integer> setExposureCompensationIndex(int value) {
        ExposureState state = camera.getCameraInfo().getExposureState();
        if (!state.getExposureCompensationRange().contains(value)) {
            return ImmediateFuture.failed(new IllegalArgumentException("Requested ExposureCompensation " + value
                    + " is not within valid range " + state.getExposureCompensationRange()));
        }
        camera.getCameraInfo().setExposureCompensationIndex(value);
        return ImmediateFuture.of(value);
    }

    public ListenableFuture<Void> enableTorch(boolean torch) {
        torchEnabled = torch;
        return ImmediateFuture.of(null);
    }

    /** The focus action in force, or null while the camera focuses continuously. */
    public FocusMeteringAction getFocusMeteringAction() {
        return focusMeteringAction;
    }

    public boolean isTorchEnabled() {
        return torchEnabled;
    }
}
