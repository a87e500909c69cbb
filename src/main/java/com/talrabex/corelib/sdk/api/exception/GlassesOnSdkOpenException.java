/*
 * Exception for a failed GlassesOnSdk.open that carries the failure reason, with a message built
 * from the reason and, where given, the flow.
 */
package com.talrabex.corelib.sdk.api.exception;

import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkOpenFailureReason;

/**
 * Exception providing the failure reason of GlassesOnSdk.open
 */
public class GlassesOnSdkOpenException extends Exception {

    private GlassesOnSdkOpenFailureReason failureReason;

    public GlassesOnSdkOpenException(GlassesOnSdkOpenFailureReason failureReason) {
        // With no flow, the flow part of the message is left out.
        this(failureReason, null);
    }

    public GlassesOnSdkOpenException(GlassesOnSdkOpenFailureReason failureReason, GlassesOnSdkFlow flow) {
        super(getErrorMessage(failureReason, flow));
        this.failureReason = failureReason;
    }

    public GlassesOnSdkOpenFailureReason getFailureReason() {
        return failureReason;
    }

    /**
     * Picks a message per reason. Reasons without a case get a null message, and a null reason
     * throws NullPointerException from the enum switch.
     */
    private static String getErrorMessage(GlassesOnSdkOpenFailureReason failureReason, GlassesOnSdkFlow flow) {
        switch (failureReason) {
            case FLOW_NOT_SUPPORTED_FOR_DEVICE:
                return "GlassesOnSdk.open called with flow" + getFlowString(flow) + " that is not supported for this device";

            case SDK_NOT_INITIALIZED:
                return "GlassesOnSdk.open called but SDK not initialized";

            case INVALID_FLOW:
                return "GlassesOnSdk.open called with invalid flow" + getFlowString(flow);

            default:
                return null;

        }
    }

    /**
     * Returns a space and the flow's name in brackets, or an empty string for a null flow, so the
     * message ends in "invalid flow" when no flow is given.
     */
    private static String getFlowString(GlassesOnSdkFlow flow) {
        String flowString = "";
        if (flow != null) {
            if (flow.name() != null) {
                flowString = " [" + flow.name() + "]";
            }
        }

        return flowString;
    }
}
