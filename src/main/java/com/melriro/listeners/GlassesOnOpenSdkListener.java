package com.melriro.listeners;

import com.talrabex.corelib.sdk.api.GlassesOnSdkListener;
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkOpenException;

/**
 * The SDK's flow callbacks, plus onError for an open that the SDK refused.
 */
public interface GlassesOnOpenSdkListener extends GlassesOnSdkListener {

    void onError(GlassesOnSdkOpenException glassesOnSdkOpenException);
}
