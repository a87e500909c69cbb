package com.melriro.core.api;

import com.melriro.core.api.entities.IsFlowSupportedObject;
import com.melriro.core.api.exception.GlassesOnSdkInitializeException;

import java.util.List;

/**
 * Initialize callback: success carries the flow list, failure the exception.
 */
public interface GlassesOnSdkInitializeListener {
    public void onSuccess(List<IsFlowSupportedObject> flows);

    public void onFailure(GlassesOnSdkInitializeException exception);
}
