/*
 * Keeps one lazily created shared instance that, on request, records an exception at the point the
 * camera is closed, so later code can get that stack trace.
 */
package com.melriro.core.camera.utils;

import com.talrabex.corelib.sdk.logs.exceptions.CameraSdkException;

public class CameraErrorHelper {

    private CameraSdkException cameraClosedException = null;

    private static CameraErrorHelper instance;

    public static CameraErrorHelper get() {
        if (instance == null) {
            instance = new CameraErrorHelper();
        }
        return instance;
    }

    public void saveCloseCameraStacktrace() {
        cameraClosedException = new CameraSdkException("Camera closed");
    }

    /**
     * Null until saveCloseCameraStacktrace has run; each later save replaces the earlier record.
     */
    public Exception getCameraClosedStacktrace() {
        return cameraClosedException;
    }
}
