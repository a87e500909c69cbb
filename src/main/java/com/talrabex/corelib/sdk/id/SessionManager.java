/*
 * Keeps one random session id in a static field, created on first request. reset clears it, and
 * the next getSessionId call generates a new one.
 */
package com.talrabex.corelib.sdk.id;

import android.content.Context;

import com.talrabex.corelib.sdk.logs.Logger;

import java.util.UUID;

public class SessionManager {
    private static final String TAG = SessionManager.class.getSimpleName();

    private static SessionManager mInstance = null;
    private Context mContext;

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static SessionManager get(Context context) {
        if (mInstance == null) {
            mInstance = new SessionManager(context);
        }
        return mInstance;
    }

    private SessionManager(Context context) {
        // Stores the application context so the singleton does not keep the passed component
        // alive.
        mContext = context.getApplicationContext();
    }

    public String getSessionId() {
        if (mSessionId == null) {
            // the session id is held in memory only
            mSessionId = UUID.randomUUID();
            Logger.i(TAG, "No existing sessionId, generating new one: " + mSessionId);
        }

        return mSessionId.toString();
    }

    /**
     * Static, so the id is shared process-wide regardless of instance.
     */
    private static UUID mSessionId;

    /**
     * Clears the session id; a fresh UUID is generated on the next getSessionId call.
     */
    public void reset() {
        Logger.d(TAG, "reset");
        mSessionId = null;
    }
}
