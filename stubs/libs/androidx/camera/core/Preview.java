// Stand-in for androidx.camera's Preview (not served by any registry): the preview use case; once bound it asks its surface provider for a surface.
package androidx.camera.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import androidx.camera.core.impl.CameraFrame;

import java.util.concurrent.Executor;

/**
 * No picture is drawn on the surface; the request tells the preview's resolution (the builder's,
 * else that of the last frame) and rotation.
 */
public final class Preview extends UseCase {
    /** The surface's size when the builder names no resolution and no frame has come yet. */
    private static final Size FALLBACK_RESOLUTION = new Size(640, 480);


    private Executor executor;
    private SurfaceProvider surfaceProvider;
    private SurfaceRequest request;

    private Preview(Builder builder) {
        super(builder);
    }

    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    /** The provider is called on the main thread; null stops the preview's use of its surface. */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        Handler main = new Handler(Looper.getMainLooper());
        setSurfaceProvider(main::post, surfaceProvider);
    }

    public synchronized void setSurfaceProvider(Executor executor, SurfaceProvider surfaceProvider) {
        releaseRequest();
        this.executor = executor;
        this.surfaceProvider = surfaceProvider;
        requestSurfaceIfBound();
    }

    @Override
    synchronized void onBind(Camera camera) {
        super.onBind(camera);
        requestSurfaceIfBound();
    }

    @Override
    synchronized void onUnbind() {
        super.onUnbind();
        releaseRequest();
    }

    private void requestSurfaceIfBound() {
        Camera camera = getCamera();
        if (camera == null || surfaceProvider == null) {
            return;
        }
        CameraFrame last = camera.getLastFrame();
        Size size = getResolution() != null ? getResolution()
                : last != null ? new Size(last.getWidth(), last.getHeight()) : FALLBACK_RESOLUTION;
        SurfaceRequest r = new SurfaceRequest(size, last != null ? last.getRotationDegrees() : 0);
        request = r;
        SurfaceProvider provider = surfaceProvider;
        executor.execute(() -> provider.onSurfaceRequested(r));
    }

    private void releaseRequest() {
        if (request != null) {
            request.release();
            request = null;
        }
    }

    public static final class Builder extends UseCase.Builder<Builder, Preview> {
        public Builder() {
        }

        @Override
        public Preview build() {
            return new Preview(this);
        }
    }
}
