/*
 * Recovers after the SDK's activities were torn down, then resumes a flow. restartApp closes the
 * SDK with a fatal-error reason and reopens it with the flow and listener read back from
 * GlassesOnSDK. reopen marks the app as foreground and reruns the current flow's actions.
 */
package com.melriro.core.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melriro.core.GlassesOnSDK;
import com.melriro.core.Orchestrator2;
import com.melriro.core.api.enums.GlassesOnSdkCloseReason;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelCategory;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.LogglyGeneralException;

public class RestartAppService {
    private static final String TAG = RestartAppService.class.getSimpleName();

    private static RestartAppService mInstance;

    public static RestartAppService getInstance() {
        if (mInstance == null) {
            mInstance = new RestartAppService();
        }
        return mInstance;
    }

    public void restartApp(Activity activity, String message) {
        // A message of "timeout" becomes " (because timeout)"; a null or empty message becomes an
        // empty suffix.
        message = TextUtils.isEmpty(message) ? "" : " (because " + message + ")";
        Logger.w(TAG, "restartApp" + message,
                new LogglyGeneralException("Restarting activity after was probably destroyed by OS" + message));
        // The warning is logged before this check, so even a null activity leaves a record.
        if (activity == null) {
            Logger.w(TAG, "restartApp received null activity object, nothing to do");
            return;
        }

        Context baseContext = activity.getBaseContext();
        try {
            MixpanelWrapper.getInstance(baseContext).trackEvent("act mobile onRestartApplication", "onRestartApplication", MixpanelEventType.ACT, MixpanelCategory.CRITICAL);
            // The app is flagged as in background and the orchestrator reset before closing, and
            // the whole close-and-reopen sequence sits in one catch, so a failure is only logged.
            Orchestrator2.getInstance().setAppInBackground(true);

            Orchestrator2.getInstance().reset();
            GlassesOnSdkLauncher.get(baseContext).closeSdk(GlassesOnSdkCloseReason.CLOSED_FATAL_ERROR);
            GlassesOnSDK.get(activity.getApplicationContext()).open(activity, GlassesOnSDK.get(activity.getApplicationContext()).getGlassesOnSdkFlow(), GlassesOnSDK.get(activity.getApplicationContext()).getGlassesOnSdkListener());
        } catch (Throwable e) {
            Logger.e(TAG, "restartApp sdk operations error", e);
        }
    }

    public void reopen(Activity activity){
        // Clears the background flag set by restartApp, then runs the actions for the current
        // flow.
        MixpanelWrapper.getInstance(activity.getApplicationContext()).trackEvent("act mobile onReopenApplication", "onReopenApplication", MixpanelEventType.ACT, MixpanelCategory.CRITICAL);
        Orchestrator2.getInstance().setAppInBackground(false);
        GlassesOnSdkLauncher.get(activity.getApplicationContext()).startGlassesOnSdkFlow(activity);
    }

}
