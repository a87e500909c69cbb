/*
 * Pairs a flow with a support flag; this class never assigns either field, so a new instance
 * reports null and false.
 */
package com.talrabex.corelib.sdk.api.entities;

import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;

import java.io.Serializable;

public class IsFlowSupportedObject implements Serializable {
    private GlassesOnSdkFlow flow;
    private boolean supported;

    public GlassesOnSdkFlow getFlow() {
        return flow;
    }

    public boolean isSupported() {
        return supported;
    }
}
