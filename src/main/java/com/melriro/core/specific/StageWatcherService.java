/*
 * Polls the server until the reported stage equals the stage the app expects next, and raises an
 * out-of-sync alert after too many mismatches. setNextStage records the expected stage and, once
 * watching is on, starts a poll. Each poll waits three seconds and sends a stage request; on a
 * mismatch it counts a retry and polls again. A generation counter voids callbacks that are still
 * pending.
 */
package com.melriro.core.specific;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.melriro.core.sdk.SdkActivitiesHolder;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.OutOfSyncException;
import com.melriro.core.sdk.preferences.Preferences;
import com.melriro.core.server.requests.RequestsManager;
import com.melriro.core.server.requests.StageRequest;
import com.melriro.core.server.responses.StageResponse;
import com.melriro.core.ui.NativeAlertsManager;
import com.melriro.core.ui.activities.BaseActivity;

public class StageWatcherService {
    private static StageWatcherService instance;

    public static StageWatcherService get() {
        if (instance == null)
            instance = new StageWatcherService();

        return instance;
    }

    private static final int MAX_RETRY = 5;
    private int retry = 0;
    private String nextStage;
    private StageRequest stageRequest;
    private boolean shouldWatchStages = false;
    /**
     * Bumped by each scheduled poll and by stopWatcher; a callback whose captured value no longer
     * matches does nothing.
     */
    private int watchGeneration = 0;

    public void startWatch(final Context context) {
        shouldWatchStages = true;

        // Watching is flagged on even without an expected stage, so a later setNextStage starts
        // the poll.
        if (nextStage == null)
            return;

        if (!Preferences.BUILD_LAB) {
            if (retry < MAX_RETRY) {
                // This Handler binds to the calling thread's Looper, so startWatch must run on a
                // thread that has one.
                Handler handler = new Handler();
                final int generation = ++watchGeneration;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != watchGeneration || !shouldWatchStages)
                            return;
                        stageRequest = RequestsManager.get().stageFlowRequest(context, new Response.Listener<StageResponse>() {
                            @Override
                            public void onResponse(StageResponse response) {
                                if (generation != watchGeneration)
                                    return;
                                if (response != null && response.stage.equals(nextStage)) {
                                    // A match resets the count and ends polling until the next
                                    // setNextStage.
                                    retry = 0;
                                } else {
                                    ++retry;
                                    startWatch(context);
                                }
                            }
                        });
                    }
                }, 3000);
            } else {
                // Reached after five mismatches in a row. retry is not reset here, so later calls
                // keep landing here until init or stopWatcher resets it.
                Logger.e("StageWatcher", "Out of sync error on stage: " + nextStage, new OutOfSyncException(nextStage));

                BaseActivity activity = SdkActivitiesHolder.getInstance().getCurrentSdkActivity();

                if (activity != null)
                    NativeAlertsManager.get().showOutOfSyncAlert(activity);
            }
        }
    }

    public void init() {
        retry = 0;
    }

    public void setNextStage(Context context, String stage) {
        if (stage != null)
            nextStage = stage;

        if (shouldWatchStages)
            startWatch(context);
    }

    public void stopWatcher() {
        shouldWatchStages = false;
        ++watchGeneration;
        retry = 0;
        if (stageRequest != null)
            stageRequest.cancel();
        stageRequest = null;
        nextStage = null;
    }
}
