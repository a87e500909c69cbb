// Stand-in for androidx.camera's SurfaceRequest (not served by any registry): a preview's request for a surface of a given resolution.
package androidx.camera.core;

import android.util.Size;
import android.view.Surface;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public final class SurfaceRequest {
    private final Size resolution;
    private final int rotationDegrees;
    private Surface surface;
    private Executor resultExecutor;
    private Consumer<Result> resultListener;

    SurfaceRequest(Size resolution, int rotationDegrees) {
        this.resolution = resolution;
        this.rotationDegrees = rotationDegrees;
    }

    public Size getResolution() {
        return resolution;
    }

    /** The listener gets the current transformation at once, on its executor. */
    public void setTransformationInfoListener(Executor executor, TransformationInfoListener listener) {
        TransformationInfo info = new TransformationInfo(rotationDegrees);
        executor.execute(() -> listener.onTransformationInfoUpdate(info));
    }

    /** The result listener hears when the camera no longer uses the surface. */
    public synchronized void provideSurface(Surface surface, Executor executor, Consumer<Result> resultListener) {
        this.surface = surface;
        this.resultExecutor = executor;
        this.resultListener = resultListener;
    }

    /** Declines the request; false when a surface was already provided. */
    public synchronized boolean willNotProvideSurface() {
        return surface == null;
    }

    /** Called when the preview stops using the surface (unbound, or another provider set). */
    synchronized void release() {
        if (surface != null && resultListener != null) {
            Result result = new Result(Result.RESULT_SURFACE_USED_SUCCESSFULLY, surface);
            Consumer<Result> listener = resultListener;
            resultExecutor.execute(() -> listener.accept(result));
        }
        surface = null;
        resultListener = null;
    }

    public interface TransformationInfoListener {
        void onTransformationInfoUpdate(TransformationInfo transformationInfo);
    }

    public static final class TransformationInfo {
        private final int rotationDegrees;

        TransformationInfo(int rotationDegrees) {
            this.rotationDegrees = rotationDegrees;
        }

        /** The clockwise rotation that turns the camera's frames upright. */
        public int getRotationDegrees() {
            return rotationDegrees;
        }
    }

    public static final class Result {
        public static final int RESULT_SURFACE_USED_SUCCESSFULLY = 0;

        private final int resultCode;
        private final Surface surface;

        Result(int resultCode, Surface surface) {
            this.resultCode = resultCode;
            this.surface = surface;
        }

        public int getResultCode() {
            return resultCode;
        }

        public Surface getSurface() {
            return surface;
        }
    }
}
