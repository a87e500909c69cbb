/*
 * Attaches the user id and session id as Crashlytics custom keys so later crash reports carry
 * them; the lazily created singleton holds no state of its own.
 */
package com.melriro.managers.analytics;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FirebaseCrashlyticsManager {

    private static FirebaseCrashlyticsManager instance;

    public static FirebaseCrashlyticsManager get() {
        if (instance == null)
            instance = new FirebaseCrashlyticsManager();

        return instance;
    }

    /**
     * Calling it again overwrites both keys with the new values.
     */
    public void setKeys(String userId, String sessionId) {
        FirebaseCrashlytics.getInstance().setCustomKey("userId", userId);
        FirebaseCrashlytics.getInstance().setCustomKey("sessionId", sessionId);
    }
}
