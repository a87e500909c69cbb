// Stand-in for androidx.camera's UseCase (not served by any registry): what Preview, ImageCapture, ImageAnalysis and VideoCapture share.
package androidx.camera.core;

import android.util.Size;

import androidx.camera.core.impl.CameraFrame;

public abstract class UseCase {
    private final Size resolution;
    private volatile Camera camera;

    UseCase(Builder<?, ?> builder) {
        Size r = builder.targetResolution != null ? builder.targetResolution : builder.defaultResolution;
        if (r != null && builder.maxResolution != null && (long) r.getWidth() * r.getHeight()
                > (long) builder.maxResolution.getWidth() * builder.maxResolution.getHeight()) {
            r = builder.maxResolution;
        }
        resolution = r;
    }

    /** The resolution this use case asked for (target, else default, at most max), or null. */
    Size getResolution() {
        return resolution;
    }

    /** The frame as this use case gets it: at its resolution, or as handed in when it has none. */
    CameraFrame frameFor(CameraFrame frame) {
        return resolution == null ? frame : frame.scaledTo(resolution.getWidth(), resolution.getHeight());
    }

    /** The camera this use case is bound to, or null. */
    Camera getCamera() {
        return camera;
    }

    void onBind(Camera camera) {
        this.camera = camera;
    }

    void onUnbind() {
        camera = null;
    }

    /** A frame of the camera this use case is bound to. */
    void onFrame(CameraFrame frame) {
    }

    /** The setters that every use-case builder has; B is the builder itself, U what it builds. */
    public abstract static class Builder<B extends Builder<B, U>, U extends UseCase> implements ExtendableBuilder<U> {
        private Size defaultResolution;
        private Size targetResolution;
        private Size maxResolution;

        Builder() {
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B setDefaultResolution(Size resolution) {
            defaultResolution = resolution;
            return self();
        }

        public B setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return self();
        }

        public B setMaxResolution(Size resolution) {
            maxResolution = resolution;
            return self();
        }

        /**
         * One of Surface.ROTATION_0/90/180/270. Frames keep the rotation they were handed in
         * with, so this changes nothing here.
         */
        public B setTargetRotation(int rotation) {
            return self();
        }
    }
}
