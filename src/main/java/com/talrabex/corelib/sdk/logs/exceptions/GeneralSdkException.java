/*
 * An SdkException in the GENERAL domain. Only the three-argument constructor can set shouldAlert;
 * the others leave it false, and none of them adds extra fields.
 */
package com.talrabex.corelib.sdk.logs.exceptions;

import com.talrabex.corelib.sdk.logs.utils.LogDomain;

public class GeneralSdkException extends SdkException {
    public GeneralSdkException(String message) {
        super(message, LogDomain.GENERAL);
    }

    public GeneralSdkException(String message, Throwable cause) {
        super(message, cause, LogDomain.GENERAL);
    }

    public GeneralSdkException(String message, Throwable cause, boolean shouldAlert) {
        super(message, cause, LogDomain.GENERAL, shouldAlert);
    }
}
