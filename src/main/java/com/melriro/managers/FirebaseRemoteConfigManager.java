/*
 * Wraps one shared FirebaseRemoteConfig. The lazily created singleton sets a one-hour minimum
 * fetch interval in its constructor. fetch pulls and activates values with an optional callback,
 * and getString and getBoolean read the currently active values.
 */
package com.melriro.managers;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class FirebaseRemoteConfigManager {

    private static final String TAG = FirebaseRemoteConfigManager.class.getSimpleName();

    public static final String PROFILE_NAME = "profile_name";
    public static final String SHOW_BANNER = "show_banner";
    public static final String LOCALE_NAME = "locale_name";

    private static FirebaseRemoteConfigManager instance;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Created on first call, so init runs only once for the singleton.
     */
    public static FirebaseRemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfigManager();
        }

        return instance;
    }

    private FirebaseRemoteConfigManager() {
        init();
    }

    private void init() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600)
                        .build();
        // 3600 seconds means a fetchAndActivate within an hour of the last successful fetch serves
        // cached values instead of contacting the server. This settings call is asynchronous and
        // is not awaited before fetches.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
    }

    public void fetch(Activity activity, final FetchListener fetchListener) {
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // Success covers both newly activated and unchanged values, since the
                        // Boolean result is not inspected.
                        if (task.isSuccessful()) {
                            Log.d(TAG, "Fetch and activate succeeded");
                            if (fetchListener != null) {
                                fetchListener.onFetchComplete();
                            }
                        }
                        else {
                            Log.d(TAG, "Fetch failed");
                            if (fetchListener != null) {
                                fetchListener.onFetchFailed();
                            }
                        }
                    }
                });
    }

    /**
     * Fire-and-forget fetch with no callback.
     */
    public void fetch(Activity activity) {
        fetch(activity, null);
    }

    public String getString(String itemName) {
        return mFirebaseRemoteConfig.getString(itemName);
    }

    public boolean getBoolean(String itemName) {
        return mFirebaseRemoteConfig.getBoolean(itemName);
    }

    public interface FetchListener {
        void onFetchComplete();
        void onFetchFailed();
    }
}
