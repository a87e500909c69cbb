/*
 * Opens and closes the SDK session. launchSdk starts activity tracking, marks the session open and
 * shows either an upgrade alert or the download screen. startGlassesOnSdkFlow later picks the
 * action list for the chosen flow and runs it through NextActionService. closeSdk marks the
 * session closed, resets the shared singletons, finishes tracked activities and notifies the
 * listener. The open flag, read through isOpened, is the only state kept here.
 */
package com.melriro.core.sdk;

import android.app.Activity;
import android.content.Context;

import com.melriro.core.GlassesOnSDK;
import com.melriro.core.NextActionService;
import com.melriro.core.Orchestrator2;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.api.enums.GlassesOnSdkCloseReason;
import com.melriro.core.api.enums.GlassesOnSdkFlow;
import com.melriro.core.sdk.id.SessionManager;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sensor.SensorManager;
import com.melriro.core.sound.SoundManager;
import com.melriro.core.specific.NeedUpgradeHandler;
import com.melriro.core.specific.StageWatcherService;
import com.melriro.core.tilt.TiltSessionManager;
import com.melriro.core.ui.NativeAlertsManager;
import com.melriro.core.ui.UIManager;
import com.melriro.core.ui.activities.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class GlassesOnSdkLauncher {
    private static final String TAG = GlassesOnSdkLauncher.class.getSimpleName();

    private static GlassesOnSdkLauncher mInstance;
    private boolean mIsOpened = false;
    private Context mContext;

    /**
     * The context is used only when the instance is first built; later calls return the same
     * instance and ignore their argument.
     */
    public static GlassesOnSdkLauncher get(Context context) {
        if (mInstance == null) {
            mInstance = new GlassesOnSdkLauncher(context);
        }
        return mInstance;
    }

    private GlassesOnSdkLauncher(Context context) {
        // Keeping the application context lets this long-lived instance avoid holding an Activity.
        mContext = context.getApplicationContext();
    }

    public void launchSdk(Activity activityToLaunchFrom, GlassesOnSdkFlow flow) {
        Logger.d(TAG, "launchSdk");
        SdkActivitiesHolder.getInstance().init(activityToLaunchFrom.getApplication());

        // The flag is set before the upgrade check, so isOpened reports true even when only the
        // upgrade alert is shown.
        mIsOpened = true;

        if (NeedUpgradeHandler.checkIfShouldShowNeedUpgradeScreen(activityToLaunchFrom)) {
            Logger.d(TAG, "launchSdk showing need upgrade screen instead of download activity");
            NativeAlertsManager.get().showNeedUpgradeAlert(activityToLaunchFrom);
            return;
        }

        UIManager.getInstance().showDownloadActivity(activityToLaunchFrom, flow);
    }

    public void startGlassesOnSdkFlow(Activity activity) {
        Logger.d(TAG, "startGlassesOnSdkFlow start");

        BaseAction[] actionsForFlow = null;
        // With no selected flow, or no per-flow map from NextActionService, the first-flow actions
        // run; otherwise the map entry for the flow is used, and a flow missing from the map
        // yields null, so nothing runs.
        if (GlassesOnSDK.get(mContext).getGlassesOnSdkFlow() == null || NextActionService.getInstance().getMobileInitAvailableFlowsActions() == null) {
            actionsForFlow = NextActionService.getInstance().getMobileInitFirstFlowActions();
        } else {
            actionsForFlow = NextActionService.getInstance().getMobileInitAvailableFlowsActions().get(GlassesOnSDK.get(mContext).getGlassesOnSdkFlow());
        }
        if (actionsForFlow != null) {
            Logger.d(TAG, "startGlassesOnSdkFlow executeActions");
            NextActionService.getInstance().executeActions(activity, actionsForFlow);
        }
    }

    public void closeSdk(GlassesOnSdkCloseReason reason) {
        Logger.d(TAG, "closeSdk");
        try {
            // Every step sits in one try block, so an exception in any step skips the rest,
            // including the listener call.
            mIsOpened = false;

            StageWatcherService.get().stopWatcher();

            SessionManager.get(mContext).reset();

            TiltSessionManager.get().reset();

            Orchestrator2.getInstance().reset();

            SoundManager.get().pause();

            SensorManager.get().unregisterListener();

            List<WeakReference<BaseActivity>> sdkActivities = SdkActivitiesHolder.getInstance().getSdkActivities();
            // Finishing runs from the newest entry back to the oldest, each finish guarded on its
            // own so one failure does not stop the rest.
            for (int i = sdkActivities.size() - 1; i >= 0; i--) {
                try {
                    Activity activity = sdkActivities.get(i).get();
                    if (activity != null) {
                        activity.finish();
                    }
                } catch (Throwable e) {
                    Logger.e(TAG, "closeSdk activity.finish() error", e);
                }
            }

            Logger.d(TAG, "closeSdk called, invoking onSdkClosed with reason " + reason);
            if (GlassesOnSDK.get(mContext).getGlassesOnSdkListener() != null) {
                GlassesOnSDK.get(mContext).getGlassesOnSdkListener().onSdkClosed(reason);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "closeSdk error", e);
        }
    }

    public boolean isOpened() {
        return mIsOpened;
    }
}
