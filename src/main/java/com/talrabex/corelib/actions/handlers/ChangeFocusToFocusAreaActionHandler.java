/*
 * Focuses the camera on a point supplied in the action. The point is converted from the action's
 * pixel coordinates into the camera's focus coordinates before the area focus request is sent. A
 * listener reports the result to the log, analytics and the monitoring manager. A new request is
 * dropped while an area focus is still running.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.PointF;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.ChangeFocusToFocusAreaAction;
import com.talrabex.corelib.camera.model.CameraParameters;
import com.talrabex.corelib.camera.model.FocusMode;
import com.talrabex.corelib.camera.frames.utils.CropHelper;
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.monitoring.EventsMonitoringManager;
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer;

public class ChangeFocusToFocusAreaActionHandler implements IActionHandler<ChangeFocusToFocusAreaAction> {

    private static final String TAG = "ChangeFocusToFocusAreaActionHandler";

    @Override
    public void handle(final Activity activity, ChangeFocusToFocusAreaAction action) {
        // focusPoint is final so the listener callbacks can report the original pixel point.
        final Point focusPoint = new Point(action.focusXPixel, action.focusYPixel);

        // The activity must implement ICameraContainer, or this cast throws.
        final ICameraContainer container = (ICameraContainer)activity;
        // Only a running AREA focus, the same type this handler requests, blocks a new
        // request. Another focus type in progress does not.
        if(container.getCameraFunctionalityWrapper().isCurrentlyFocusing() &&
                container.getCameraFunctionalityWrapper().getCurrentFocusType() == FocusMode.AREA) {
            // The action is discarded, not queued, and none of the callbacks below fire for it.
            return;
        }

        // CropHelper scales the point using focusSize. The converted point is what the camera
        // receives, while focusPoint stays in the action's coordinates.
        PointF cameraFormatPoint = CropHelper.convertServerFocusPointToCameraFocusPoint(focusPoint, action.focusSize);
        Logger.d(TAG, "focus received ChangeFocusToFocusAreaAction point (" + focusPoint.x + ", " + focusPoint.y + "), point-scaled-landscape (" +
                cameraFormatPoint.x + ", " + cameraFormatPoint.y + ")");
        // The listener is attached to this one request. Its callbacks run when the camera reports
        // a result.
        container.getCameraFunctionalityWrapper().changeCameraParameters(
                CameraParameters.Builder.create()
                        .focus(FocusMode.AREA, cameraFormatPoint, new CameraParameters.FocusListener() {
                            @Override
                            public void onFocusSuccess() {
                                // On success the original pixel point is recorded with the
                                // monitoring event.
                                Logger.d(TAG, "onFocusSuccess on area: " + focusPoint);

                                MixpanelSDK.INSTANCE.trackEvent("focus on markers success", "", MixpanelEventType.ACT, MixpanelCategory.SERENITY);
                                EventsMonitoringManager.get().setFocusEvent("focus on markers success", focusPoint);
                            }

                            @Override
                            public void onFocusFail(Throwable throwable) {
                                // On failure the monitoring event carries no point, and the
                                // throwable only reaches the log.
                                Logger.e(TAG, "onFocusFail", throwable);

                                MixpanelSDK.INSTANCE.trackEvent("focus on markers failed", "", MixpanelEventType.ACT, MixpanelCategory.SERENITY);
                                EventsMonitoringManager.get().setFocusEvent("focus on markers failed", null);
                            }

                            @Override
                            public void onFocusTimeout() {
                                // A timeout is only logged. It produces no analytics or monitoring
                                // event, unlike success and failure.
                                Logger.e(TAG, "onFocusTimeout");
                            }
                        })
        );
    }
}
