/*
 * Callback pair for SDK initialization: onSuccess gets the flows with their support flags,
 * onFailure gets the exception.
 */
package com.talrabex.corelib.sdk.api;

import com.talrabex.corelib.sdk.api.entities.IsFlowSupportedObject;
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkInitializeException;

import java.util.List;

public interface GlassesOnSdkInitializeListener {
    public void onSuccess(List<IsFlowSupportedObject> flows);

    public void onFailure(GlassesOnSdkInitializeException exception);
}
