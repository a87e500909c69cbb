package com.melriro.core.sdk.analytics.mixpanel;

/**
 * Sent to Mixpanel by name(), so renaming a constant changes the event string.
 */
public enum MixpanelEventType {

    PV,
    ACT,
    SYSTEM
}
