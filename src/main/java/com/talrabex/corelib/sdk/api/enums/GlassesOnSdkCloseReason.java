package com.talrabex.corelib.sdk.api.enums;

/**
 * Why the sdk was closed, as passed to GlassesOnSdkListener.onSdkClosed.
 */
public enum GlassesOnSdkCloseReason {
    CLOSED_BY_USER,
    CLOSED_BY_USER_ERROR_PAGE,
    CLOSED_BY_DEVELOPER,
    CLOSED_FROM_SERVER,
    CLOSED_FATAL_ERROR
}
