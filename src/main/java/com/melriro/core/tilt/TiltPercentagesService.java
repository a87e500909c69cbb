/*
 * Drives a progress value from 0 to 1 for the tilt processing spinner using two Handler loops.
 * startPercentagesCounting resets the state and, after 1000 ms, starts the slow loop, which moves
 * progress along 1 - 1/(1 + 0.4 * counter) every 40 ms without reaching 1. finishRapidly makes the
 * slow loop stop at its next tick and starts the fast loop. The fast loop adds 0.01 every 100 ms
 * from the current progress, and at 1 it notifies the progress listener and runs onFinish. The
 * state lives in a lazily created singleton, whose Handlers bind to the Looper of the thread that
 * first calls get().
 */
package com.melriro.core.tilt;

import android.os.Handler;

import com.melriro.core.actions.BaseAction;
import com.melriro.core.sdk.logs.Logger;

public class TiltPercentagesService {
    private static final String TAG = TiltPercentagesService.class.getSimpleName();
    private Handler slowProgressHandler = new Handler();
    private static TiltPercentagesService instance;

    public static TiltPercentagesService get() {
        if (instance == null) {
            instance = new TiltPercentagesService();
        }
        return instance;
    }

    private TiltPercentagesService() {
    }

    /**
     * finishTask and the spinner listener run only while a tilt session is active. Otherwise both
     * are skipped and finishTask is kept. Clearing finishTask after running it means it runs once.
     */
    private void onFinish() {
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

    private TiltSpinnerFinishedListener tiltSpinnerFinishedListener;
    private ListenToProgress listenToProgress;

    private final Object mProgressAnimationLock = new Object();
    private double progress = 0;

    private double animationCounter = 0;
    private boolean isProcessingFinished = false;
    private Runnable slowProgressRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (mProgressAnimationLock) {

                // Example: after 10 ticks the counter is 0.6 and progress is 1 - 1/1.24, about
                // 0.194. After 100 ticks the counter is 6 and progress is 1 - 1/3.4, about 0.706.
                animationCounter += 0.06;

                // approaches 1 asymptotically while processing is still running
                progress = 1 - 1 / (1 + 0.4 * animationCounter);
                // After finishRapidly sets the flag, this tick still updates progress but does not
                // report it and does not reschedule.
                if (!isProcessingFinished) {
                    if (listenToProgress != null) {
                        listenToProgress.onProgressListener(progress);
                    }
                    slowProgressHandler.postDelayed(this, 40);
                }
            }
        }
    };


    private Handler fastProgressHandler = new Handler();
    private Runnable finishTask;
    private Runnable fastProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Starting from 0.7, roughly 30 ticks of 100 ms bring progress to 1.
            progress += 0.01;
            if (progress < 1) {
                if (listenToProgress != null) {
                    listenToProgress.onProgressListener(progress);
                }
                fastProgressHandler.postDelayed(fastProgressRunnable, 100);
            } else {
                // The last report is exactly 1, followed by onProgressFinished and then onFinish.
                if (listenToProgress != null) {
                    listenToProgress.onProgressListener(1);
                    listenToProgress.onProgressFinished();
                }
                fastProgressHandler.removeCallbacks(fastProgressRunnable);
                onFinish();
            }
        }
    };


    public void finishRapidly(Runnable finishTask) {
        // If progress is already 1, the task runs at once and no timer starts.
        if (progress == 1) {
            if (finishTask != null) finishTask.run();
            return;
        }
        this.finishTask = finishTask;
        isProcessingFinished = true;
        startTimer(true);
    }


    public void startPercentagesCounting(BaseAction[] instructionActionArray, TiltSpinnerFinishedListener tiltSpinnerFinishedListener) {
        this.tiltSpinnerFinishedListener = tiltSpinnerFinishedListener;
        progress = 0;
        isProcessingFinished = false;
        animationCounter = 0;
        startTimer(false);
    }

    /**
     * Removing the callback before posting leaves at most one pending run of each loop.
     */
    private void startTimer(boolean isDirectTimer) {
        if (isDirectTimer) {
            fastProgressHandler.removeCallbacks(fastProgressRunnable);
            Logger.d(TAG, "starting progress fast (finish)");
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
     * Resets only progress; animationCounter and isProcessingFinished keep their values.
     */
    public void initProgress() {
        progress = 0;
    }

    public interface ListenToProgress {
        void onProgressListener(double progress);

        void onProgressFinished();
    }

    public interface TiltSpinnerFinishedListener {
        void onFinished();
    }

}
