package com.melriro.core.actions.handlers;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.PointF;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.ChangeFocusToFocusAreaAction;
import com.melriro.core.camera.CameraParameters;
import com.melriro.core.frames.utils.CropHelper;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelCategory;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.monitoring.EventsMonitoringManager;
import com.melriro.core.ui.abstractionlayer.ICameraContainer;

/**
 * Focuses on a point sent by the server. It reports success and failure to analytics and
 * monitoring.
 */
public class ChangeFocusToFocusAreaActionHandler implements IActionHandler<ChangeFocusToFocusAreaAction> {

    private static final String TAG = "ChangeFocusToFocusAreaActionHandler";

    @Override
    public void handle(final Activity activity, ChangeFocusToFocusAreaAction action) {
        // Final because the focus listener below captures it for logging and monitoring.
        final Point focusPoint = new Point(action.focusXPixel, action.focusYPixel);

        final ICameraContainer container = (ICameraContainer)activity;
        // Only a running focus of type 2, the same type this handler requests, blocks a new
        // request. Another focus type in progress does not.
        if(container.getCameraFunctionalityWrapper().isCurrentlyFocusing() &&
                container.getCameraFunctionalityWrapper().getCurrentFocusType() == 2) {
            return;
        }

        // The server sends pixel coordinates; CropHelper uses focusSize to convert them into the
        // camera point format that the log labels scaled landscape.
        PointF cameraFormatPoint = CropHelper.convertServerFocusPointToCameraFocusPoint(focusPoint, action.focusSize);
        Logger.d(TAG, "focus received ChangeFocusToFocusAreaAction point (" + focusPoint.x + ", " + focusPoint.y + "), point-scaled-landscape (" +
                cameraFormatPoint.x + ", " + cameraFormatPoint.y + ")");
        container.getCameraFunctionalityWrapper().changeCameraParameters(
                CameraParameters.Builder.create()
                        .focus(2, cameraFormatPoint, new CameraParameters.FocusListener() {
                            @Override
                            public void onFocusSuccess() {
                                Logger.d(TAG, "onFocusSuccess on area: " + focusPoint);

                                MixpanelWrapper.getInstance(activity).trackEvent("focus on markers success", "", MixpanelEventType.ACT, MixpanelCategory.SERENITY);
                                EventsMonitoringManager.get().setFocusEvent("focus on markers success", focusPoint);
                            }

                            @Override
                            public void onFocusFail(Throwable throwable) {
                                Logger.e(TAG, "onFocusFail", throwable);

                                MixpanelWrapper.getInstance(activity).trackEvent("focus on markers failed", "", MixpanelEventType.ACT, MixpanelCategory.SERENITY);
                                EventsMonitoringManager.get().setFocusEvent("focus on markers failed", null);
                            }

                            // A timeout is only logged; it sends no analytics or monitoring event.
                            @Override
                            public void onFocusTimeout() {
                                Logger.e(TAG, "onFocusTimeout");
                            }
                        })
        );
    }
}
