/*
 * Wraps a failed initialize as an INIT-domain SdkException that reuses the cause's message.
 */
package com.talrabex.corelib.sdk.logs.exceptions;

import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkInitializeException;
import com.talrabex.corelib.sdk.logs.utils.ExceptionFieldToReport;
import com.talrabex.corelib.sdk.logs.utils.LogDomain;

/**
 * A failed initialize, reported with its failure reason.
 */
public class InitSdkException extends SdkException {
    /**
     * The failure reason is reported as the extra field "failureReason". A null cause throws
     * NullPointerException while the arguments to super are evaluated.
     */
    public InitSdkException(GlassesOnSdkInitializeException cause) {
        super(cause.getMessage(), cause, LogDomain.INIT,
                new ExceptionFieldToReport("failureReason", cause.getFailureReason()));
    }
}
