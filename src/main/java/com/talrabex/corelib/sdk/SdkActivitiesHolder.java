/*
 * Tracks live activities of type BaseActivity in creation order. After init registers lifecycle
 * callbacks on the Application, each created BaseActivity is appended as a weak reference and
 * removed again when destroyed. getCurrentSdkActivity returns the newest entry and
 * closeAllActivites finishes all of them. Other activity types are never added.
 */
package com.talrabex.corelib.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.ui.activities.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SdkActivitiesHolder {
    private static final String TAG = SdkActivitiesHolder.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final SdkActivitiesHolder instance = new SdkActivitiesHolder();

    /**
     * Weak references let the list point at activities without keeping them from being collected.
     */
    private List<WeakReference<BaseActivity>> mSdkActivities = new ArrayList<>();

    private SdkActivitiesHolder() {
    }

    public static SdkActivitiesHolder getInstance() {
        return instance;
    }

    public void init(Application application) {
        // Each call registers a further callbacks object on the Application.
        application.registerActivityLifecycleCallbacks(new ActivitiesHolderLifecycleCallbacks());
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and removals.
     */
    public List<WeakReference<BaseActivity>> getSdkActivities() {
        return mSdkActivities;
    }


    private class ActivitiesHolderLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Only BaseActivity instances are stored, which is why the destroy of another activity
            // type is not found below.
            if (activity instanceof BaseActivity) {
                Logger.d(TAG, "onActivityCreated adding activity " + getActivityName(activity));
                mSdkActivities.add(new WeakReference<>((BaseActivity) activity));
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Entries are matched by identity against each reference's current referent; a
            // reference already cleared matches nothing.
            int activityIndex = findIndexOfActivityInSdkActivities(activity);
            if (activityIndex == -1) {
                // this can happen if not all activities inherit from BaseActivity
                Logger.w(TAG, "onActivityDestroyed but activity [" + getActivityName(activity) + "] not found in sdk-activities list");
                return;
            }
            Logger.d(TAG, "onActivityDestroyed removing activity " + getActivityName(activity));
            mSdkActivities.remove(activityIndex);
        }

        private int findIndexOfActivityInSdkActivities(Activity activity) {
            for (int i = 0; i < mSdkActivities.size(); i++) {
                if (activity == mSdkActivities.get(i).get()) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Returns null for a null activity so log lines can be built without a check.
     */
    private static String getActivityName(Activity activity) {
        if (activity == null) {
            return null;
        }
        return activity.getClass().getSimpleName();
    }

    public  BaseActivity getCurrentSdkActivity(){
        if (mSdkActivities.isEmpty()) {
            Logger.w(TAG, "getCurrentSdkActivity but mSdkActivities is empty");
            return null;
        }

        // The last entry is the most recently created BaseActivity not yet destroyed; its referent
        // may already be collected, in which case null is returned.
        WeakReference<BaseActivity> activityRef = mSdkActivities.get(mSdkActivities.size()-1);
        BaseActivity activity = activityRef.get();
        if (activity != null) {
            Logger.d(TAG, "getCurrentSdkActivity activity is " + getActivityName(activity));
        }else{
            Logger.w(TAG, "getCurrentSdkActivity activity is null");
        }
        return activity;
    }

    /**
     * Finishes the tracked activities from the newest back to the oldest. Each finish is guarded
     * on its own so that one failure does not stop the rest; cleared references are skipped.
     */
    public void closeAllActivites() {
        for (int i = mSdkActivities.size() - 1; i >= 0; i--) {
            try {
                Activity activity = mSdkActivities.get(i).get();
                if (activity != null) {
                    activity.finish();
                }
            } catch (Throwable e) {
                Logger.e(TAG, "closeAllActivites activity.finish() error", e);
            }
        }
    }
}
