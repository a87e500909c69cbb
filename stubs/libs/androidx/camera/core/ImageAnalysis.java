// Stand-in for androidx.camera's ImageAnalysis (not served by any registry): hands the bound camera's frames, at its resolution, to an analyzer one at a time, keeping only the latest.
package androidx.camera.core;

import androidx.camera.core.impl.CameraFrame;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * While the analyzer holds a frame (until it closes the ImageProxy), newer frames wait in one
 * slot, each replacing the one before; the waiting frame goes out when the held one is closed.
 */
public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    private Executor executor;
    private Analyzer analyzer;
    private boolean frameOut;
    private CameraFrame waiting;
    /** Counts analyzers, so that a frame closed after its analyzer was cleared frees nothing. */
    private int generation;

    private ImageAnalysis(Builder builder) {
        super(builder);
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public synchronized void clearAnalyzer() {
        analyzer = null;
        executor = null;
        waiting = null;
        frameOut = false;
        generation++;
    }

    @Override
    synchronized void onFrame(CameraFrame frame) {
        if (analyzer == null) {
            return;
        }
        if (frameOut) {
            waiting = frame;
            return;
        }
        send(frame);
    }

    @Override
    synchronized void onUnbind() {
        super.onUnbind();
        waiting = null;
    }

    private void send(CameraFrame frame) {
        Analyzer a = analyzer;
        int g = generation;
        frameOut = true;
        try {
            executor.execute(() -> a.analyze(new ImageProxy(frameFor(frame), () -> onClosed(g))));
        } catch (RejectedExecutionException e) {
            frameOut = false;
        }
    }

    private synchronized void onClosed(int g) {
        if (g != generation) {
            return;
        }
        frameOut = false;
        if (waiting != null && analyzer != null && getCamera() != null) {
            CameraFrame next = waiting;
            waiting = null;
            send(next);
        }
    }

    public static final class Builder extends UseCase.Builder<Builder, ImageAnalysis> {
        public Builder() {
        }

        /** Only STRATEGY_KEEP_ONLY_LATEST is known here. */
        public Builder setBackpressureStrategy(int strategy) {
            if (strategy != STRATEGY_KEEP_ONLY_LATEST) {
                throw new IllegalArgumentException("unknown backpressure strategy " + strategy);
            }
            return this;
        }

        @Override
        public ImageAnalysis build() {
            return new ImageAnalysis(this);
        }
    }
}
