/*
 * Carries the reason SDK initialization failed; its message is the reason's getMessage(), and the
 * second constructor also keeps a cause. It extends Throwable, not Exception, so catch (Exception
 * e) does not catch it, although it is still a checked type.
 */
package com.talrabex.corelib.sdk.api.exception;

import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkInitializeFailureReason;

/**
 * Exception providing the failure reason of the SDK initialization
 */
public class GlassesOnSdkInitializeException extends Throwable {

    private GlassesOnSdkInitializeFailureReason failureReason;

    public GlassesOnSdkInitializeException(GlassesOnSdkInitializeFailureReason failureReason) {
        super(failureReason.getMessage());
        this.failureReason = failureReason;
    }

    public GlassesOnSdkInitializeException(GlassesOnSdkInitializeFailureReason failureReason, Throwable e) {
        super(failureReason.getMessage(), e);
        this.failureReason = failureReason;
    }

    public GlassesOnSdkInitializeFailureReason getFailureReason() {
        return failureReason;
    }
}
