/*
 * An SdkException fixed to the CAMERA domain, with or without a cause. shouldAlert stays false and
 * no extra fields are reported.
 */
package com.talrabex.corelib.sdk.logs.exceptions;

import com.talrabex.corelib.sdk.logs.utils.LogDomain;

public class CameraSdkException extends SdkException {
    public CameraSdkException(String message) {
        super(message, LogDomain.CAMERA);
    }

    public CameraSdkException(String message, Throwable cause) {
        super(message, cause, LogDomain.CAMERA);
    }
}
