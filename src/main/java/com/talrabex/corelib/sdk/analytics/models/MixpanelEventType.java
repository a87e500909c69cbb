/*
 * Kinds of analytics event, sent by name as the event property.
 */
package com.talrabex.corelib.sdk.analytics.models;

public enum MixpanelEventType {

    PV,
    ACT,
    SYSTEM
}
