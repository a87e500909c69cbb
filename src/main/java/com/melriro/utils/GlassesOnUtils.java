package com.melriro.utils;

import android.content.Context;

import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.api.entities.IsFlowSupportedObject;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;

import java.util.List;

public class GlassesOnUtils {

    /**
     * The lenses flow counts as supported unless the SDK's mobile init listed it as unsupported for
     * this device (the same rule the SDK applies when the flow is opened).
     */
    public static boolean isLensesSupportedForDevice(Context context) {
        List<IsFlowSupportedObject> availableFlows = GlassesOnSDK.get(context).getAvailableFlows();
        if (availableFlows != null) {
            for (IsFlowSupportedObject flowSupportedObject : availableFlows) {
                if (flowSupportedObject.getFlow() == GlassesOnSdkFlow.LENSES_AND_PUPILS
                        && !flowSupportedObject.isSupported()) {
                    return false;
                }
            }
        }
        return true;
    }
}
