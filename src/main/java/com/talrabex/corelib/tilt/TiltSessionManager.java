/*
 * Keeps one tilt session id in a lazily created singleton. startNewSession creates a random UUID,
 * reset clears it, and isSessionActive reports whether an id exists.
 */
package com.talrabex.corelib.tilt;

import java.util.UUID;

public class TiltSessionManager {
    private static TiltSessionManager mInstance;

    private UUID sessionId=null;
    public static int imageId;

    public static TiltSessionManager get() {
        if (mInstance == null) {
            mInstance = new TiltSessionManager();
        }
        return mInstance;
    }

    private TiltSessionManager() {
    }

    /**
     * Each call replaces any previous id.
     */
    public UUID startNewSession() {
        sessionId = UUID.randomUUID();
        return sessionId;
    }

    public String getCurrentSessionId(){
        // With no session, an empty string is returned instead of null.
        return sessionId==null?"":sessionId.toString();
    }

    public void reset(){
        sessionId=null;
    }

    public boolean isSessionActive(){
        return sessionId!=null;
    }
}
