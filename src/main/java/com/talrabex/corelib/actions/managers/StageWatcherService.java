package com.talrabex.corelib.actions.managers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.talrabex.corelib.server.repositories.StageRepository;
import com.talrabex.corelib.server.responses.StageResponse;
import com.talrabex.corelib.ui.managers.NativeAlertsManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the phone and the desktop on the same stage: while watching, it asks the server for its
 * stage every 3 s until it equals the stage the phone expects. After MAX_RETRY misses in a row it
 * shows the out-of-sync alert.
 */
public class StageWatcherService {
    private static final String TAG = "StageWatcher";
    private static StageWatcherService instance;

    public static StageWatcherService get() {
        if (instance == null)
            instance = new StageWatcherService();

        return instance;
    }

    private static final int MAX_RETRY = 5;
    private static final long POLL_DELAY_MS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int retry = 0;
    private String nextStage;
    private Call<StageResponse> stageCall;
    private boolean shouldWatchStages = false;

    /**
     * Watching is marked active even when no stage is expected yet, so a later setNextStage starts
     * polling.
     */
    public void startWatch(final Context context) {
        shouldWatchStages = true;

        if (nextStage == null)
            return;

        // Lab builds never poll.
        if (Preferences.BUILD_LAB)
            return;

        if (retry < MAX_RETRY) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestStage(context);
                }
            }, POLL_DELAY_MS);
        } else {
            Logger.e(TAG, "Out of sync error on stage: " + nextStage, new GeneralSdkException("Out of sync on stage " + nextStage));

            Activity activity = GlassesOnSDK.get(context).getCurrentSdkActivity();
            if (activity != null)
                NativeAlertsManager.get().showOutOfSyncAlert(activity);
        }
    }

    /**
     * A reply with the expected stage resets the counter and stops polling until the next stage is
     * set. A missing or different stage counts a miss and polls again. A failed request is only
     * logged.
     */
    private void requestStage(final Context context) {
        stageCall = new StageRepository(context).doRequest();
        stageCall.enqueue(new Callback<StageResponse>() {
            @Override
            public void onResponse(Call<StageResponse> call, Response<StageResponse> response) {
                StageResponse stageResponse = response.body();
                if (stageResponse != null && stageResponse.stage != null && stageResponse.stage.equals(nextStage)) {
                    retry = 0;
                } else {
                    ++retry;
                    startWatch(context);
                }
            }

            @Override
            public void onFailure(Call<StageResponse> call, Throwable t) {
                if (!call.isCanceled()) {
                    Logger.e(TAG, "stage request failed", new GeneralSdkException("stage request failed", t));
                }
            }
        });
    }

    public void init() {
        retry = 0;
    }

    public void setNextStage(Context context, String stage) {
        // A null stage keeps the previous expected stage, but polling still restarts while
        // watching is on.
        if (stage != null)
            nextStage = stage;

        if (shouldWatchStages) {
            handler.removeCallbacksAndMessages(null);
            if (stageCall != null)
                stageCall.cancel();
            startWatch(context);
        }
    }

    /**
     * Cancels the pending poll and the request in flight, and forgets the expected stage and the
     * retry count.
     */
    public void stopWatcher() {
        shouldWatchStages = false;
        retry = 0;
        handler.removeCallbacksAndMessages(null);
        if (stageCall != null)
            stageCall.cancel();
        stageCall = null;
        nextStage = null;
    }
}
