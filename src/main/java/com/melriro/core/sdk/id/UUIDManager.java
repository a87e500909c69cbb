/*
 * Hands out random UUID strings kept in static fields. One is a request boundary, created on first
 * use and reused for the life of the process. The other is an image id that is replaced each time
 * one is created.
 */
package com.melriro.core.sdk.id;

import com.talrabex.corelib.sdk.logs.Logger;

import java.util.UUID;

public class UUIDManager {

    private static final String TAG = UUIDManager.class.getSimpleName();

    private static UUIDManager instance;
    private static UUID mRequestSeparatorUuid;
    private static UUID imageId;

    public static UUIDManager get() {
        if (instance == null) {
            instance = new UUIDManager();
        }

        return instance;
    }

    /**
     * The UUID is made only on the first call. Nothing in this class clears it, so every later
     * call returns the same string.
     */
    public String getRequestBoundary() {
        if (mRequestSeparatorUuid == null) {
            // the request boundary is held in memory only
            mRequestSeparatorUuid = UUID.randomUUID();
            Logger.i(TAG, "No existing sessionId, generating new one: " + mRequestSeparatorUuid);
        }

        return mRequestSeparatorUuid.toString();
    }

    /**
     * Each call overwrites the stored id, so getCurrentImageId returns this new value until the
     * next create.
     */
    public static String createCurrentImageID() {
        imageId = UUID.randomUUID();

        return imageId.toString();
    }

    /**
     * Reads without creating: returns an empty string until createCurrentImageID has run at least
     * once.
     */
    public static String getCurrentImageId() {
        if (imageId != null) {
            return imageId.toString();
        }

        return "";
    }
}
