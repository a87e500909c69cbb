/*
 * Callback receiving each tracked analytics event as a string payload.
 */
package com.talrabex.corelib.sdk.api;

public interface GlassesOnAnalyticsHandler {

    void onAnalyticsEventTracked(String payload);
}
