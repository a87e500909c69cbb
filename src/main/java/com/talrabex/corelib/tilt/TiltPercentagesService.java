/*
 * Drives a spinner progress value from 0 toward 1 with two Handler loops bound to the looper of
 * the thread that first calls get(). startPercentagesCounting starts a slow loop after one second;
 * it approaches 1 but never reaches it and reports each step to the ListenToProgress listener.
 * finishRapidly sets isProcessingFinished, which stops the slow loop, and starts a fast loop that
 * adds 0.01 every 100 ms from the current value. When that loop reaches 1 it reports completion,
 * runs the stored finish task and notifies the spinner listener, but only if the tilt session is
 * still active. All state lives in a lazily created singleton and persists between sessions.
 */
package com.talrabex.corelib.tilt;

import android.os.Handler;

import com.talrabex.corelib.sdk.logs.Logger;

public class TiltPercentagesService {
    private static final String TAG = TiltPercentagesService.class.getSimpleName();

    public interface TiltSpinnerFinishedListener {
        void onFinished();
    }

    private TiltSpinnerFinishedListener  tiltSpinnerFinishedListener;
    private Handler fastProgressHandler = new Handler();
    private Handler slowProgressHandler = new Handler();
    private final Object mProgressAnimationLock = new Object();

    public interface ListenToProgress {
        void onProgressListener(double progress);
        void onProgressFinished();
    }

    private ListenToProgress listenToProgress;
    private static TiltPercentagesService instance = null;

    private double progress = 0;
    private double animationCounter = 0;
    private boolean isProcessingFinished = false;
    private Runnable finishTask;

    private TiltPercentagesService() {}

    public static TiltPercentagesService get() {
        if (instance == null) {
            instance = new TiltPercentagesService();
        }
        return instance;
    }

    private Runnable slowProgressRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (mProgressAnimationLock) {
                animationCounter += 0.06;
                // Each 40 ms tick adds 0.06 to the counter. A counter of 2.5 (about 42 ticks)
                // gives 1 - 1/(1+1) = 0.5, and a counter of 10 gives 0.8.
                progress = 1 - (1 / (1 + animationCounter * 0.4));

                // On the first tick after finishRapidly, progress is still advanced but neither
                // reported nor rescheduled, so the fast loop continues from that value.
                if (!isProcessingFinished) {
                    if (listenToProgress != null) {
                        listenToProgress.onProgressListener(progress);
                    }
                    slowProgressHandler.postDelayed(this, 40);
                }
            }
        }
    };

    private Runnable  fastProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Starting from 0.8, about 20 ticks (roughly 2 s) bring progress to 1. The exact tick
            // count can vary by one because of floating-point rounding.
            progress = progress + 0.01;

            if (progress < 1) {
                if (listenToProgress != null) {
                    listenToProgress.onProgressListener(progress);
                }
                fastProgressHandler.postDelayed(this, 100);
            } else  {
                if (listenToProgress != null) {
                    listenToProgress.onProgressListener(1);
                    listenToProgress.onProgressFinished();
                }
                // Drops any repost still pending so the finish path runs once.
                fastProgressHandler.removeCallbacks(fastProgressRunnable);
                onFinish();
            }
        }
    };

    private void onFinish() {
        // If the session has ended, the finish task is kept rather than cleared, and the spinner
        // listener is not called.
        if (!TiltSessionManager.get().isSessionActive()) {
            Logger.w(TAG, "onFinish but tilt session not active, skipping");
            return;
        }

        if (finishTask != null) {
            finishTask.run();
        }

        finishTask = null;

        if (tiltSpinnerFinishedListener != null) {
            tiltSpinnerFinishedListener.onFinished();
        }
    }

    public void finishRapidly(Runnable insideFinish) {
        // Progress only reaches 1 through the fast loop. Once it has finished, the task runs
        // immediately, with no animation and no spinner callback.
        if (progress >= 1) {
            if (insideFinish != null) {
                insideFinish.run();
            }
            return;
        }
        this.finishTask = insideFinish;

        // Stops the slow loop at its next tick; startTimer(true) then takes over from the current
        // progress.
        isProcessingFinished = true;
        startTimer(true);
    }

    /**
     * Resets all three progress values so a new session starts from 0; the first visible update
     * comes one second later.
     */
    public void startPercentagesCounting(TiltSpinnerFinishedListener onFinished) {
        this.tiltSpinnerFinishedListener = onFinished;
        progress = 0;
        isProcessingFinished = false;
        animationCounter = 0;

        startTimer(false);
    }

    /**
     * Removing before posting keeps at most one pending instance of each loop when the method is
     * called repeatedly.
     */
    private void startTimer(boolean byProcessing) {
        if (byProcessing) {
            fastProgressHandler.removeCallbacks(fastProgressRunnable);
            Logger.d(TAG,"starting progress fast (finish)");
            fastProgressHandler.postDelayed(fastProgressRunnable, 0);
        } else {
            slowProgressHandler.removeCallbacks(slowProgressRunnable);
            Logger.d(TAG, "starting progress slow");
            slowProgressHandler.postDelayed(slowProgressRunnable, 1000);
        }
    }

    public void setListenToProgress(ListenToProgress listenToProgress) {
        this.listenToProgress = listenToProgress;
    }

    /**
     * Resets only the progress value; the slow counter and the finished flag are left as they are.
     */
    public void initProgress() {
        progress = 0;
    }
}
