/*
 * Starts a tilt capture on a camera-instructions screen. It cancels the screen's start timer,
 * stops the vertical observer, resets tilt progress, reports analytics, shows an optional
 * instruction and opens a new tilt session. Only then is the camera checked: if it is closed, the
 * handler logs the recorded close stacktrace and returns. Otherwise, after delayBeforeStartCapture
 * milliseconds, a TiltBulkHandler built from the action becomes the camera output and its listener
 * starts. The activity must be a CameraInstructionsActivity, an OnSensorManagerListener and an
 * ICameraContainer, or a cast throws ClassCastException.
 */
package com.melriro.core.actions.handlers;

import android.app.Activity;
import android.os.Handler;

import com.melriro.core.GlassesOnSDK;
import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.StartTiltAction;
import com.melriro.core.camera.GlassesOnCameraManager;
import com.melriro.core.camera.utils.CameraErrorHelper;
import com.melriro.core.camera.utils.CameraTestHelper;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelCategory;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEvent;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.LogglyCameraException;
import com.melriro.core.sensor.OnSensorManagerListener;
import com.melriro.core.tilt.TiltBulkHandler;
import com.melriro.core.tilt.TiltPercentagesService;
import com.melriro.core.tilt.TiltSessionManager;
import com.melriro.core.tilt.upload.ITiltUploadService;
import com.melriro.core.ui.abstractionlayer.ICameraContainer;
import com.melriro.core.ui.activities.CameraInstructionsActivity;

import java.util.HashMap;

public class StartTiltActionHandler implements IActionHandler<StartTiltAction> {

    @Override
    public void handle(final Activity activity, final StartTiltAction action) {
        CameraInstructionsActivity a = ((CameraInstructionsActivity) (activity));
        a.cancelStartTimerActionHandler();

        final OnSensorManagerListener listener = (OnSensorManagerListener) activity;
        listener.stopVerticalObserver();
        TiltPercentagesService.get().initProgress();
        // Both counts reach the TiltBulkHandler through this map, which the delayed runnable
        // captures.
        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("numOfPictures", action.numOfPictures);
        extra.put("maxSeries", action.maxSeries);
        trackMixpanelEvent(activity, action.successMixpanelEvent);
        // Forwards the event name only when the action has an event and an SDK listener is
        // registered.
        if (action.analyticsEvent != null && GlassesOnSDK.get(activity.getApplicationContext()).getAnalyticsEventListener() != null) {
            GlassesOnSDK.get(activity.getApplicationContext()).getAnalyticsEventListener().onAnalyticsEventTracked(action.analyticsEvent.getEventName());
        }
        if (action.instructionAction != null)
            new InstructionActionHandler().handle(activity, action.instructionAction);

        // The session is opened before the camera check, so it exists even when capture is aborted
        // below.
        TiltSessionManager.get().startNewSession();


        // shows the tilt cropped area indicator
        if (CameraTestHelper.get().isShowTiltCropAreaIndicator()) {
            ((ICameraContainer) activity).getCameraView().displayTiltCropArea(action.cropArea);
        }
        if ((GlassesOnCameraManager.getInstance().isCameraClosed())) {
            Logger.e("StartTiltActionHandler", "StartTiltActionHandler handle called but camera is closed", new LogglyCameraException("StartTiltActionHandler handle called but mImageReader is null, attached stacktrace of closeCamera", CameraErrorHelper.get().getCameraClosedStacktrace()) );
            return;
        }

        // new Handler() binds to the calling thread's Looper, so handle must run on a thread that
        // has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ITiltUploadService tiltReqeustUploadService = action.tiltReqeustUploadService;
                // The request URL is the configured host URL and the action's path joined by plain
                // concatenation, so any separator must already be in one of them.
                TiltBulkHandler tiltBulkHandler = new TiltBulkHandler(activity, action.compress, extra, action.cropMode, action.cropArea, tiltReqeustUploadService,
                        action.processingInstructionActions, GlassesOnConfig.get(activity.getApplicationContext()).getHostUrl() + action.requesUrl, action.delayBetweenPictures, action.showProcessingPageActionArray);
                ((ICameraContainer) activity).getCameraFunctionalityWrapper().setCameraOutput(tiltBulkHandler).startCameraOutputListener();
            }
        }, action.delayBeforeStartCapture);
    }

    /**
     * Tracks the action's event only when it is non-null, but always tracks the tilt-instructions
     * page view.
     */
    private void trackMixpanelEvent(Activity activity, MixpanelEvent event){
        if (event != null) {
            MixpanelWrapper.getInstance(activity.getBaseContext()).trackEvent(event);
        }
        MixpanelWrapper.getInstance(activity.getBaseContext()).trackEvent("pv mobile tilt instructions", "", MixpanelEventType.PV, MixpanelCategory.SERENITY);
    }


}
