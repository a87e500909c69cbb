package com.talrabex.corelib.sdk.api.enums;

/**
 * Why GlassesOnSdk.open refused to open a flow; GlassesOnSdkOpenException builds its message from it.
 */
public enum GlassesOnSdkOpenFailureReason {
    SDK_NOT_INITIALIZED,
    INVALID_FLOW,
    FLOW_NOT_SUPPORTED_FOR_DEVICE
}
