package com.talrabex.corelib.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talrabex.corelib.sdk.logs.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tells whether the app is in the background, from the activities it has started and stopped, and
 * tells the registered listeners when the app goes to the background or comes back. A stop caused
 * by a configuration change (rotation) does not count. The activities are known by identity, as an
 * activity started before the manager was registered (the screen that initialized the SDK) was not
 * counted: its stop while the next screen is started is no background.
 */
public class BackgroundManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = BackgroundManager.class.getSimpleName();

    private static BackgroundManager instance;

    private final Map<String, Listener> listeners = new LinkedHashMap<>();
    private final Set<Activity> startedActivities = Collections.newSetFromMap(new WeakHashMap<>());
    private boolean inBackground = false;

    public interface Listener {
        void onBecameForeground(Activity activity);

        void onBecameBackground(Activity activity);
    }

    /**
     * The first call registers the manager with the application.
     */
    public static BackgroundManager get(Application application) {
        if (instance == null) {
            instance = new BackgroundManager();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * The manager made by get(Application); before that, a manager that was never registered and
     * reports foreground.
     */
    public static BackgroundManager getInstance() {
        if (instance == null) {
            Logger.w(TAG, "getInstance called before get(Application)");
            return new BackgroundManager();
        }
        return instance;
    }

    private BackgroundManager() {
    }

    /**
     * A listener registered again under the same key replaces the earlier one.
     */
    public void registerListener(String key, Listener listener) {
        listeners.put(key, listener);
    }

    public void unregisterListener(String key) {
        listeners.remove(key);
    }

    public boolean isInBackground() {
        return inBackground;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities.add(activity);
        if (inBackground && startedActivities.size() == 1) {
            inBackground = false;
            for (Listener listener : new ArrayList<>(listeners.values())) {
                listener.onBecameForeground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities.remove(activity);
        if (startedActivities.isEmpty() && !activity.isChangingConfigurations()) {
            inBackground = true;
            for (Listener listener : new ArrayList<>(listeners.values())) {
                listener.onBecameBackground(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
