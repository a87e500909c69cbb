package com.melriro.core.camera.utils;

import com.melriro.core.sdk.logs.loggly.exceptions.LogglyCameraException;

public class CameraErrorHelper {

    private LogglyCameraException cameraClosedException = null;

    private static CameraErrorHelper instance;

    public static CameraErrorHelper get() {
        if (instance == null) {
            instance = new CameraErrorHelper();
        }
        return instance;
    }

    /**
     * Building the exception here records the stack trace of the close call. Each call replaces
     * the previous one.
     */
    public void saveCloseCameraStacktrace() {
        cameraClosedException = new LogglyCameraException("Camera closed");
    }

    /**
     * Returns null until saveCloseCameraStacktrace has run at least once.
     */
    public Exception getCameraClosedStacktrace() {
        return cameraClosedException;
    }
}
