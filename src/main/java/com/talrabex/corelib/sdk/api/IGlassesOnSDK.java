package com.talrabex.corelib.sdk.api;

import android.app.Activity;

import com.talrabex.corelib.sdk.api.entities.GlassesOnInitializeConfig;
import com.talrabex.corelib.sdk.api.entities.IsFlowSupportedObject;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkCloseReason;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkOpenException;

import java.util.List;

/**
 * Use this interface as the GlassesOn SDK entry point
 * First initialize sdk before opening it
 */
public interface IGlassesOnSDK {
    /**
     * Open needs a prior initialize, so check this first. A second initialize while one is still
     * running fails, as the CURRENTLY_LOADING failure reason describes.
     */
    boolean isInitialized();

    /**
     * WARNING: Requires both client id and profile name
     * Initialize cannot be called multiple times while the sdk is initializing
     * Can check if initialized anytime with isInitialized method
     *
     * @param activity     - context
     * @param clientId     - your unique clientId
     * @param profileName  - your profile name
     * @param initializeListener - notified on initialize success or failure
     */
    void initialize(Activity activity, String clientId, String profileName, GlassesOnSdkInitializeListener initializeListener);

    /**
     * WARNING: Requires both client id and profile name
     * Initialize cannot be called multiple times while the sdk is initializing
     * Can check if initialized anytime with isInitialized method
     *
     * @param activity     - context
     * @param clientId     - your unique clientId
     * @param profileName  - your profile name
     * @param glassesOnInitializeConfig - sdk optional Configuration
     * @param initializeListener - notified on initialize success or failure
     */
    void initialize(Activity activity, String clientId, String profileName, GlassesOnInitializeConfig glassesOnInitializeConfig, GlassesOnSdkInitializeListener initializeListener);

    /** fetches the list of flows, each marked whether it is supported on the device */
    List<IsFlowSupportedObject> getAvailableFlows();

    /**
     * open flow and supply your glassesOnSdkListener:
     * GlassesOnSdkListener glassesOnSdkListener = new GlassesOnSdkListener(){...}
     */
    void open(Activity activity, GlassesOnSdkFlow flowType, GlassesOnSdkListener glassesOnSdkListener) throws GlassesOnSdkOpenException;

    /**
     * Terminates the current sdkSession
     */
    void terminate();

    /**
     * Kept separate from terminate(), just as the listener has onSdkClosed with a reason and
     * onSdkTerminated without one.
     */
    void close(GlassesOnSdkCloseReason reason);

    /**
     * Read-only here; this interface offers no way to set either id.
     */
    String getUserId();
    String getSessionId();
}
