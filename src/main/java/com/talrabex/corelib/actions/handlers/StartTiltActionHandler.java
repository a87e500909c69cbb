package com.talrabex.corelib.actions.handlers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.StartTiltAction;
import com.talrabex.corelib.camera.utils.CameraTestHelper;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEvent;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.CameraSdkException;
import com.talrabex.corelib.sensor.OnSensorManagerListener;
import com.talrabex.corelib.tilt.TiltBulkHandler;
import com.talrabex.corelib.tilt.TiltPercentagesService;
import com.talrabex.corelib.tilt.TiltSessionManager;
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer;
import com.talrabex.corelib.ui.abstractionlayer.ITimerActionHelper;

import java.util.HashMap;

/**
 * Starts a tilt capture: cancels the page's start timer, stops the vertical observer, resets the
 * tilt progress, tracks analytics, plays the instruction and opens a new tilt session. After
 * delayBeforeStartCapture ms it attaches a TiltBulkHandler as the camera output. The activity must
 * be an ITimerActionHelper, an OnSensorManagerListener and an ICameraContainer.
 */
public class StartTiltActionHandler implements IActionHandler<StartTiltAction> {
    private static final String TAG = StartTiltActionHandler.class.getSimpleName();

    @Override
    public void handle(final Activity activity, final StartTiltAction action) {
        ((ITimerActionHelper) activity).cancelStartTimerActionHandler();
        ((OnSensorManagerListener) activity).stopVerticalObserver();
        TiltPercentagesService.get().initProgress();

        // TiltBulkHandler reads the frame count and the series count from this map.
        final HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("numOfPictures", action.numOfPictures);
        extra.put("maxSeries", action.maxSeries);

        trackMixpanelEvent(action.successMixpanelEvent);
        if (action.analyticsEvent != null && GlassesOnSDK.get(activity.getApplicationContext()).getAnalyticsEventListener() != null) {
            GlassesOnSDK.get(activity.getApplicationContext()).getAnalyticsEventListener().onAnalyticsEventTracked(action.analyticsEvent.getEventName());
        }

        if (action.instructionAction != null) {
            new InstructionActionHandler().handle(activity, action.instructionAction);
        }

        // The session starts before the closed-camera check, so with a closed camera the session
        // exists but no output is attached.
        TiltSessionManager.get().startNewSession();

        final ICameraContainer container = (ICameraContainer) activity;
        if (CameraTestHelper.get().isShowTiltCropAreaIndicator()) {
            container.getCameraView().displayTiltCropArea(action.cropArea);
        }

        // The fragment drops its camera manager when the camera closes; then capture never begins.
        if (container.getCameraFunctionalityWrapper() == null || container.getCameraFunctionalityWrapper().getCameraManager() == null) {
            String message = "StartTiltActionHandler handle called but camera is closed";
            Logger.e(TAG, message, new CameraSdkException(message));
            return;
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The request URL is relative to the configured host, like every other SDK request.
                TiltBulkHandler tiltBulkHandler = new TiltBulkHandler(activity, action.compress, extra, action.cropMode, action.cropArea,
                        action.processingInstructionActions, action.requestUrl, action.delayBetweenPictures, action.showProcessingPageActionArray);
                container.getCameraFunctionalityWrapper().setCameraOutput(tiltBulkHandler).startCameraOutputListener();
            }
        }, action.delayBeforeStartCapture);
    }

    /**
     * The tilt-instructions page view is always tracked; the action's own event first, when set.
     */
    private void trackMixpanelEvent(MixpanelEvent event) {
        if (event != null) {
            MixpanelSDK.INSTANCE.trackEvent(event);
        }
        MixpanelSDK.INSTANCE.trackEvent("pv mobile tilt instructions", "", MixpanelEventType.PV, MixpanelCategory.SERENITY);
    }
}
