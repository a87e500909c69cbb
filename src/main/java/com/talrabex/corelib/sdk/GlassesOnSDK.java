/*
 * Singleton entry point that runs the SDK lifecycle of initialize, open, close, terminate and
 * restart. initialize checks the credentials, saves the config, and starts logging, analytics,
 * networking, sound and background tracking. It then runs the mobile init use case, whose callback
 * sets the initialized flag. open checks the flow's prerequisites, stores the flow and listener,
 * starts sensors and session analytics, and launches the flow screen. close resets the shared
 * services, closes the SDK activities and tells the listener why; terminate also clears the
 * initialized flag, and restart chains close and open on the stored flow and listener.
 */
package com.talrabex.corelib.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.talrabex.corelib.actions.managers.StageWatcherService;
import com.talrabex.corelib.connectivity.NetworkConnectivityWrapper;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType;
import com.talrabex.corelib.sdk.api.GlassesOnAnalyticsHandler;
import com.talrabex.corelib.sdk.api.GlassesOnSdkInitializeListener;
import com.talrabex.corelib.sdk.api.GlassesOnSdkListener;
import com.talrabex.corelib.sdk.api.IGlassesOnSDK;
import com.talrabex.corelib.sdk.api.entities.GlassesOnInitializeConfig;
import com.talrabex.corelib.sdk.api.entities.IsFlowSupportedObject;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkCloseReason;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkInitializeFailureReason;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkOpenFailureReason;
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkInitializeException;
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkOpenException;
import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig;
import com.talrabex.corelib.sdk.id.SessionManager;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.coralogix.CoralogixService;
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException;
import com.talrabex.corelib.sdk.logs.exceptions.InitSdkException;
import com.talrabex.corelib.sdk.monitoring.BackgroundEvent;
import com.talrabex.corelib.sdk.monitoring.EventsMonitoringManager;
import com.talrabex.corelib.sdk.usecases.CheckSDKInitPrerequisitesUseCase;
import com.talrabex.corelib.sdk.usecases.CheckSDKOpenPrerequisitesUseCase;
import com.talrabex.corelib.sdk.usecases.MobileInitUseCase;
import com.talrabex.corelib.sensor.SensorManager;
import com.talrabex.corelib.server.NetworkService;
import com.talrabex.corelib.sound.Orchestrator2;
import com.talrabex.corelib.sound.SoundManager;
import com.talrabex.corelib.statemachine.StateMachinesManager;
import com.talrabex.corelib.tilt.TiltSessionManager;

import java.util.List;

public class GlassesOnSDK implements IGlassesOnSDK {

    private String TAG = GlassesOnSDK.class.getSimpleName();
    /**
     * Only the application context is kept, so the singleton holds no reference to the activity it
     * was created from.
     */
    private Context appContext;
    /**
     * Set only by the success callback of the mobile init use case and cleared by terminate; close
     * leaves it untouched.
     */
    private boolean isSdkInitialized;

    private static GlassesOnSDK instance;

    private GlassesOnSdkListener sdkListener;
    /**
     * Kept by open so restart can reopen the same flow; initializeManagersForOpen also reads it
     * for analytics.
     */
    private GlassesOnSdkFlow sdkFlow;
    /**
     * Set by open only when the events listener also implements the analytics handler interface,
     * or through the setter.
     */
    private GlassesOnAnalyticsHandler analyticsEventListener;
    private boolean isOpened;

    private GlassesOnSDK(Context mContext) {
        appContext = mContext.getApplicationContext();
    }


    /**
     * Creates the one instance lazily under a class lock; only the first caller's context is used
     * and later arguments are ignored.
     */
    public static GlassesOnSDK get(Context context) {
        if (instance == null) {
            synchronized (GlassesOnSDK.class) {
                if (instance == null)
                    instance = new GlassesOnSDK(context);
            }
        }
        return instance;
    }

    /**
     * True from a passed credential check until the init callback returns, and forced back to
     * false by close.
     */
    private boolean isCurrentlyLoading;

    /**
     * @param sdkInitializeListener - get init status.
     */
    @Override
    public void initialize(@NonNull Activity activity, @NonNull String clientId, @NonNull String secretId, @Nullable GlassesOnInitializeConfig dataMapping, GlassesOnSdkInitializeListener sdkInitializeListener) {
        // A repeated call reports success again with the stored available flows instead of
        // reinitializing; the listener is called on every path without a null check, so it must
        // not be null.
        if (isInitialized()) {
            Logger.w(TAG,"initialize called but already initialized, invoke success listener");
            sdkInitializeListener.onSuccess(GlassesOnSDKConfig.Companion.getInstance(appContext).getAvailableFlows());
            return;
        }

        // Runs before the credential check, so the network callback is registered even when
        // initialization is then rejected.
        NetworkConnectivityWrapper.INSTANCE.initConnectivityAndRegisterNetworkCallback(appContext);

        // A non-null reason aborts: the listener gets the failure, no config is saved and no
        // manager is started.
        GlassesOnSdkInitializeFailureReason precondition = new CheckSDKInitPrerequisitesUseCase().checkData(appContext, clientId, secretId);
        if (precondition != null) {
            GlassesOnSdkInitializeException sdkOpenException = new GlassesOnSdkInitializeException(precondition);
            Logger.e(TAG,"initialize error, aborting and invoking error listener", sdkOpenException);
            sdkInitializeListener.onFailure(sdkOpenException);
            return;
        }
        isCurrentlyLoading = true;

        // Saved first because the managers started next read the user id and host URL back from
        // this config.
        GlassesOnSDKConfig.Companion.getInstance(appContext).saveConfig(clientId, secretId, dataMapping);
        initializeManagersForInit(activity);
        Logger.i(TAG, "Loading sdk version [5.25.0" +
                "] with host [" + GlassesOnSDKConfig.Companion.getInstance(appContext).getHostUrl() + "]");
        // The result arrives asynchronously after initialize has returned; this wrapper updates
        // the flags before forwarding to the caller's listener.
        new MobileInitUseCase().init(appContext, new GlassesOnSdkInitializeListener() {

            @Override
            public void onSuccess(List<IsFlowSupportedObject> supportedFlows) {
                isCurrentlyLoading = false;
                isSdkInitialized = true;
                sdkInitializeListener.onSuccess(supportedFlows);
            }

            @Override
            public void onFailure(@NonNull GlassesOnSdkInitializeException e) {
                // isSdkInitialized stays false on failure, so the next initialize call repeats the
                // whole sequence, managers included.
                Logger.e(TAG, "Failed to load Glasseson Sdk", new InitSdkException(e));
                isCurrentlyLoading = false;
                sdkInitializeListener.onFailure(e);
            }
        });
    }

    /**
     * @param sdkFlow flow.
     * @param sdkEventsListener return from sdk call back flow events.
     * @throws GlassesOnSdkOpenException throws if the open prerequisites are not met.
     */
    @Override
    public void open(@NonNull Activity activity, @NonNull GlassesOnSdkFlow sdkFlow, GlassesOnSdkListener sdkEventsListener) throws GlassesOnSdkOpenException {
        // Stored before the prerequisite check, so even a rejected open replaces the flow and
        // listener that restart will reuse.
        this.sdkFlow = sdkFlow;
        sdkListener = sdkEventsListener;

        // Unlike initialize, a non-null reason is thrown as an exception instead of being reported
        // to the listener.
        GlassesOnSdkOpenFailureReason precondition = new CheckSDKOpenPrerequisitesUseCase().checkData(appContext, sdkFlow);
        if (precondition != null) {
            throw new GlassesOnSdkOpenException(precondition, sdkFlow);
        }

        // The instanceof test already rejects null; a listener that is not an analytics handler
        // leaves the previous analytics listener in place.
        if (sdkEventsListener != null && sdkEventsListener instanceof GlassesOnAnalyticsHandler) {
            analyticsEventListener= (GlassesOnAnalyticsHandler) sdkEventsListener;
        }

        // Must run after sdkFlow is assigned, because it reads the flow back through getSdkFlow
        // for analytics.
        initializeManagersForOpen();
        isOpened =true;
        GlassesOnSDKLauncher.INSTANCE.launchSdk(activity, sdkFlow);
    }


    /**
     * Closes the sdk activities, resets all services and notifies the listener with the given reason.
     */
    @Override
    public void close(@NonNull GlassesOnSdkCloseReason reason) {
        Logger.d(TAG,"close called, invoking onSdkClosed with reason ${GlassesOnSdkCloseReason.CLOSED_BY_DEVELOPER}");
        // Any Throwable is logged and swallowed, so close never throws; if one reset step throws,
        // the later steps, the activity closing and the listener call are all skipped.
        try{
            isCurrentlyLoading = false;
            isOpened = false;
            // Services are reset first, then the SDK activities are closed, and only then is the
            // listener told the reason.
            resetAllServices();
            SdkActivitiesHolder.getInstance().closeAllActivites();
            if (sdkListener!=null) {
                sdkListener.onSdkClosed(reason);
            }
        }
        catch (Throwable throwable){
            Logger.e(TAG,"close error", throwable);
        }
    }

    /**
     * Closes the SDK and marks it as not initialized.
     */
    @Override
    public void terminate()  {
        Logger.d(TAG,"terminate called, invoking onSdkTerminated");
          try{
              // Cleared before close, so a listener handling onSdkClosed already sees
              // isInitialized as false; onSdkTerminated follows after it.
              isSdkInitialized = false;
              // Termination always reports CLOSED_BY_DEVELOPER as the close reason.
              close(GlassesOnSdkCloseReason.CLOSED_BY_DEVELOPER);

              if (sdkListener!=null) {
                  sdkListener.onSdkTerminated();
              }
          }
          catch (Throwable throwable){
            Logger.e(TAG,"close error", throwable);
          }
    }

    /**
     * Closes the sdk and reopens the current flow with the current listener.
     */
    public void restart(Activity activity, String lastMacroState) throws GlassesOnSdkOpenException {
        // A null or empty state becomes an empty suffix in the logged message.
        String lastMacroStateStr = TextUtils.isEmpty(lastMacroState)? "": lastMacroState;
        Logger.w(TAG,"restartSdk", new GeneralSdkException("Restarting activity after was probably destroyed by OS "+lastMacroStateStr));
        MixpanelSDK.INSTANCE.trackEvent("act mobile onRestartApplication", "onRestartApplication", MixpanelEventType.ACT, MixpanelCategory.CRITICAL);
        // The listener thus receives onSdkClosed with CLOSED_FATAL_ERROR before open relaunches
        // the stored flow; isSdkInitialized is not touched, so no new initialize is needed.
        close(GlassesOnSdkCloseReason.CLOSED_FATAL_ERROR);
        // If the open prerequisites now fail, the exception propagates to the caller and
        // onSdkRestarted is not called.
        open(activity, sdkFlow, sdkListener);
        if (sdkListener!=null) {
            sdkListener.onSdkRestarted();
        }
    }

    @Override
    public boolean isInitialized() {
        return isSdkInitialized;
    }

    /**
     * Stops or resets each shared singleton used by a session, ending with the network callback
     * that initialize registered.
     */
    private void resetAllServices() {
        StageWatcherService.get().stopWatcher();
        SessionManager.get(appContext).reset();
        TiltSessionManager.get().reset();
        StateMachinesManager.get().reset();
        Orchestrator2.getInstance().reset();
        SoundManager.get().pause();
        SensorManager.get().unregisterListener();
        NetworkConnectivityWrapper.INSTANCE.unregisterNetworkCallback();
    }

    /**
     * Called from initialize only after the credential check passes and the config is saved;
     * analytics starts at the step named intro.
     */
    private void initializeManagersForInit(Activity activity){
        CoralogixService.INSTANCE.init(appContext);
        MixpanelSDK.INSTANCE.init(appContext, GlassesOnSDKConfig.Companion.getInstance(appContext).getUserId());
        MixpanelSDK.INSTANCE.setCurrentStep("intro");
        NetworkService.INSTANCE.initFramework(GlassesOnSDKConfig.Companion.getInstance(appContext).getHostUrl());
        initializeSoundManager();
        initBackgroundManager(activity);
    }

    private void initializeManagersForOpen(){
        SensorManager.get().initSensors(appContext);
        MixpanelSDK.INSTANCE.setSessionId(GlassesOnSDKConfig.Companion.getInstance(appContext).getSessionId());
        MixpanelSDK.INSTANCE.setCurrentFlow(getSdkFlow().getFlow());
    }

    private void initializeSoundManager() {
        GlassesOnSDKConfig.Companion.getInstance(appContext).initVolumeLevel();
        SoundManager.get().setVolume(appContext);
        Orchestrator2.getInstance().setObserverSound();
    }

    private void initBackgroundManager(Activity activity) {
        // The key is this class's simple name. On background, the orchestrator is flagged and
        // reset, sound is paused and the event tracked; on foreground only the flag is cleared and
        // the return recorded, so nothing here resumes playback.
        BackgroundManager.get(activity.getApplication()).registerListener(GlassesOnSDK.class.getSimpleName(), new BackgroundManager.Listener() {
            @Override
            public void onBecameForeground(Activity activity) {
                Logger.i(TAG, "onBecameForeground");

                Orchestrator2.getInstance().setAppInBackground(false);
                EventsMonitoringManager.get().setBackgroundEvent(BackgroundEvent.RETURN_TO_FORGROUND);
            }

            @Override
            public void onBecameBackground(Activity activity) {
                Logger.i(TAG, "onBecameBackground");
                Logger.i(TAG, "TESTRESUME onBecameBackground in SDK class");
                Orchestrator2.getInstance().setAppInBackground(true);
                Orchestrator2.getInstance().reset();
                SoundManager.get().pause();
                MixpanelSDK.INSTANCE.trackEvent("sent to back", "", MixpanelEventType.ACT, MixpanelCategory.SERENITY);
                EventsMonitoringManager.get().setBackgroundEvent(BackgroundEvent.GO_TO_BACKGROUND);
            }
        });
    }

    @Override
    public void initialize(@NonNull Activity activity, @NonNull String clientId, @NonNull String secretId, GlassesOnSdkInitializeListener sdkInitializeListener) {
        // Same as the full initialize with no data mapping config.
        initialize(activity, clientId, secretId, null, sdkInitializeListener);
    }

    @Nullable
    @Override
    public String getUserId() {
        return GlassesOnSDKConfig.Companion.getInstance(appContext).getUserId();
    }

    @Nullable
    @Override
    public String getSessionId() {
        return GlassesOnSDKConfig.Companion.getInstance(appContext).getSessionId();
    }

    @Override
    public List<IsFlowSupportedObject> getAvailableFlows() {
        return GlassesOnSDKConfig.Companion.getInstance(appContext).getAvailableFlows();
    }

    public GlassesOnSdkListener getSdkListener() {
        return sdkListener;
    }

    public GlassesOnAnalyticsHandler getAnalyticsEventListener() {
        return analyticsEventListener;
    }

    public void setAnalyticsEventListener(GlassesOnAnalyticsHandler analyticsEventListener) {
        this.analyticsEventListener = analyticsEventListener;
    }

    public GlassesOnSdkFlow getSdkFlow() {
        return sdkFlow;
    }

    public Boolean isOpened() {
        return isOpened;
    }

    public Boolean isCurrentlyLoading() {
        return isCurrentlyLoading;
    }

    /**
     * The current activity comes from the activities holder, which close also uses to close all
     * SDK activities.
     */
    public AppCompatActivity getCurrentSdkActivity() {
        return SdkActivitiesHolder.getInstance().getCurrentSdkActivity();
    }
}
