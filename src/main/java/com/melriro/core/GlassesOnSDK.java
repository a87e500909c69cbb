/*
 * Process-wide entry point that sets up shared services when first created, then loads the SDK
 * asynchronously, opens a chosen flow, and closes or terminates it. get() caches one instance
 * bound to the application context, and its constructor wires the context, networking, sound,
 * logging and analytics right away. initialize() checks preconditions, saves client settings and
 * config to Preferences, then hands loading to SdkLoadManager, whose finished state is what
 * isInitialized() reports. open() requires that state and checks the flow against the mobile-init
 * flow map and the stored per-device support list before launching. Callers therefore initialize,
 * wait for the success callback, then open.
 */
package com.melriro.core;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.melriro.core.actions.BaseAction;
import com.melriro.core.api.GlassesOnAnalyticsHandler;
import com.melriro.core.api.GlassesOnSdkInitializeListener;
import com.melriro.core.api.GlassesOnSdkListener;
import com.melriro.core.api.IGlassesOnSDK;
import com.melriro.core.api.entities.GlassesOnInitializeConfig;
import com.melriro.core.api.entities.IsFlowSupportedObject;
import com.melriro.core.api.enums.GlassesOnSdkCloseReason;
import com.melriro.core.api.enums.GlassesOnSdkFlow;
import com.melriro.core.api.enums.GlassesOnSdkInitializeFailureReason;
import com.melriro.core.api.enums.GlassesOnSdkOpenFailureReason;
import com.melriro.core.api.exception.GlassesOnSdkInitializeException;
import com.melriro.core.api.exception.GlassesOnSdkOpenException;
import com.melriro.core.network.GlassesOnNetworkManager;
import com.melriro.core.network.volley.VolleyHelper;
import com.melriro.core.sdk.BackgroundManager;
import com.melriro.core.sdk.ContextHolder;
import com.melriro.core.sdk.GlassesOnSdkLauncher;
import com.melriro.core.sdk.SdkActivitiesHolder;
import com.melriro.core.sdk.SdkLoadManager;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelCategory;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.LogglyService;
import com.melriro.core.sdk.logs.loggly.exceptions.InitLogglyException;
import com.melriro.core.sdk.monitoring.BackgroundEvent;
import com.melriro.core.sdk.monitoring.EventsMonitoringManager;
import com.melriro.core.sdk.preferences.Preferences;
import com.melriro.core.sensor.SensorManager;
import com.melriro.core.sound.SoundManager;
import com.melriro.core.ui.GlassesOnMenuManager;
import com.melriro.core.utils.HostAppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GlassesOnSDK implements IGlassesOnSDK {

	//region Members
	private static GlassesOnSDK instance;

	/**
	 * Always the application context rather than the Activity passed in, so this long-lived
	 * singleton does not hold an Activity.
	 */
	private Context mContext;
	private static final String TAG = "GlassesOnSDK";

	private GlassesOnAnalyticsHandler analyticsEventListener;

	private GlassesOnInitializeConfig glassesOnInitializeConfig;

	private GlassesOnSdkListener glassesOnSdkListener;

	private GlassesOnSdkFlow glassesOnSdkFlow;

	/**
	 * Static so it outlives close() clearing the instance; a new instance that initializes again
	 * does not register a second background listener.
	 */
	private static boolean backgroundListenerRegistered;

	//endregion

	//region Factory
	public static GlassesOnSDK get(Context context){
		// Only the first call's context is used; later calls return the cached instance whatever
		// context they pass.
		if(instance == null){
			instance = new GlassesOnSDK(context);
		}
		return instance;
	}

	//endregion

	//region Ctor
	private GlassesOnSDK(Context context){
		mContext = context.getApplicationContext();
		// Runs on every instance creation, before initialize() and without needing a client id or
		// profile.
		initializeAnyways(context);
	}

	//endregion

	//region IGlassesOn Sdk Interface
	//Initialize

	@Override
	public void initialize(Activity activity, String clientId, String profileName, GlassesOnInitializeConfig config, final GlassesOnSdkInitializeListener glassesOnSdkInitializeListener) {
		final Context context = activity.getApplicationContext();
		// A repeat call after loading has finished does not reload; it answers with the per-flow
		// support list already saved in Preferences.
		if (isInitialized()) {
			Logger.w(TAG,"initialize called but already initialized, invoke success listener");
			glassesOnSdkInitializeListener.onSuccess(Preferences.getInstance(activity.getApplicationContext()).getDeviceSupportedPerFlowList());
			return;
		}

		// The checks run in order (loading, client id, profile name, connectivity), and the first
		// failure is the reason reported; nothing is stored when one fails.
		GlassesOnSdkInitializeFailureReason failureReason = checkInitializationPreconditions(context, clientId, profileName);
		if (failureReason != null) {
			handleInitializeError(glassesOnSdkInitializeListener, failureReason);
			return;
		}

		// Client settings and config are written to Preferences before the load starts.
		initializeIfPassedPreconditions(activity, clientId, profileName, config);
		Logger.i(TAG,"Loading sdk version ["+BuildConfig.VERSION_NAME+"] with host ["+GlassesOnConfig.get(context).getHostUrl()+"]");
		// The wrapper passes success straight through; on failure it also stops the load's timeout
		// timer before reporting to the caller.
		SdkLoadManager.get(context).loadSdk(activity, new GlassesOnSdkInitializeListener() {
			@Override
			public void onSuccess(List<IsFlowSupportedObject> flowSupportedObjects) {
				glassesOnSdkInitializeListener.onSuccess(flowSupportedObjects);
			}

			@Override
			public void onFailure(GlassesOnSdkInitializeException e) {
				Logger.e(TAG,"Failed to load Glasseson Sdk", new InitLogglyException(e));
				SdkLoadManager.get(context).stopTimeoutTimer();
				glassesOnSdkInitializeListener.onFailure(e);
			}
		});

	}

	@Override
	public void initialize(Activity activity, String clientId, String profileName, GlassesOnSdkInitializeListener glassesOnSdkInitializeListener) {
		initialize(activity, clientId, profileName, null, glassesOnSdkInitializeListener);
	}

	/**
	 * Because this runs from the constructor, logging, networking and analytics are set up even
	 * when initialize later fails its checks.
	 */
	private void initializeAnyways(Context context){
		ContextHolder.get().setContext(context);
		VolleyHelper.init(context);
		Orchestrator2.getInstance().setAppInBackground(false);
		SoundManager.get();
		LogglyService.getInstance().init(context);
		initAnalytics(context);
	}

	/**
	 * Returns null when every check passes. Only null counts as missing, so an empty client id or
	 * profile name passes.
	 */
	private GlassesOnSdkInitializeFailureReason checkInitializationPreconditions(final Context context, final String clientId, final String profileName) {
		if (SdkLoadManager.get(context).isCurrentlyLoading()) {
			Logger.i(TAG,"initialize called but already loading, invoke error listener");
			return GlassesOnSdkInitializeFailureReason.CURRENTLY_LOADING;
		}

		if (clientId == null) {
			Logger.e(TAG,"initialize called with empty client id, invoking error listener");
			return GlassesOnSdkInitializeFailureReason.MISSING_CLIENT_ID;
		}

		if (profileName == null) {
			Logger.e(TAG,"initialize called with empty profile name, invoking error listener");
			return GlassesOnSdkInitializeFailureReason.MISSING_PROFILE_NAME;
		}

		//Verify that there is internet connection
		if(!GlassesOnNetworkManager.getInstance().isOnline(context)){
			Logger.w(TAG, "initialize called with no internet connection, invoking error listener");
			return GlassesOnSdkInitializeFailureReason.NO_INTERNET_CONNECTION;
		}

		return null;
	}

	private void initializeIfPassedPreconditions(final Activity activity, final String clientId, final String profileName, GlassesOnInitializeConfig config) {
		final Context context = activity.getApplicationContext();
		// Called with the Application before BackgroundManager.getInstance() is used below.
		BackgroundManager.get(activity.getApplication());
		// Each initialize that passes the checks resets the stored volume level to 75 before the
		// sound manager's volume is set.
		Preferences.getInstance(context).setVolumeLevel(75);
		SoundManager.get().setVolume(context);
		Orchestrator2.getInstance().setObserverSound();
		// The first initialize that passes the checks registers the listener here, once per process.
		if (!backgroundListenerRegistered) {
		backgroundListenerRegistered = true;
		// Going to background marks the orchestrator as backgrounded, resets it, pauses sound,
		// tracks the event and records a monitoring event. Returning only clears the flag and
		// records the return; it does not undo the reset.
		BackgroundManager.getInstance().registerListener(new BackgroundManager.Listener() {
			@Override
			public void onBecameForeground() {
				Logger.i(TAG,"onBecameForeground");
				Orchestrator2.getInstance().setAppInBackground(false);
				EventsMonitoringManager.get().setBackgroundEvent(BackgroundEvent.RETURN_TO_FORGROUND);
			}

			@Override
			public void onBecameBackground() {
				Logger.i(TAG,"onBecameBackground");
				Orchestrator2.getInstance().setAppInBackground(true);
				Orchestrator2.getInstance().reset();
				SoundManager.get().pause();
				MixpanelWrapper.getInstance(context).trackEvent("sent to back", "", MixpanelEventType.ACT, MixpanelCategory.SERENITY);
				EventsMonitoringManager.get().setBackgroundEvent(BackgroundEvent.GO_TO_BACKGROUND);
			}
		});
		}
		// Written by each initialize that passes the checks, replacing values saved by an earlier
		// attempt.
		Preferences.getInstance(context).setClientId(clientId);
		Preferences.getInstance(context).setProfileName(profileName);
		Preferences.getInstance(context).setPackageId(activity.getPackageName());
		Preferences.getInstance(context).setVersion(BuildConfig.VERSION_NAME);
		updateGlassesOnInitializeConfig(context, config);
	}

	private void initAnalytics(final Context context) {
		// Tags analytics with the config user id, the host app name and the SDK version, and sets
		// the current step to intro.
		MixpanelWrapper.getInstance(context).init("YOUR_MIXPANEL_TOKEN", GlassesOnConfig.get(context).getUserId()).setAppName(HostAppUtils.get().getAppName(context)).setSdkVersion(BuildConfig.VERSION_NAME).setStep("intro");
		// A splash page-view is tracked each time a new instance is built, including after close()
		// and a fresh get().
		MixpanelWrapper.getInstance(context).trackEvent("pv mobile splash", "splash", MixpanelEventType.PV, MixpanelCategory.SERENITY);
	}

	private void handleInitializeError(GlassesOnSdkInitializeListener listener, GlassesOnSdkInitializeFailureReason reason) {
		GlassesOnSdkInitializeException exception = new GlassesOnSdkInitializeException(reason);
		Logger.e(TAG, "initialize error, aborting and invoking error listener", exception);
		// CURRENTLY_LOADING leaves the timer running because a load is still in progress; every
		// other failure reason stops it.
		if (reason != GlassesOnSdkInitializeFailureReason.CURRENTLY_LOADING) {
			SdkLoadManager.get(mContext).stopTimeoutTimer();
		}
		listener.onFailure(exception);
	}

	//Open

	@Override
	public void open(Activity activity, GlassesOnSdkFlow glassesOnSdkFlow, GlassesOnSdkListener glassesOnSdkListener) throws GlassesOnSdkOpenException {
		// Requires loading to have finished, not just initialize to have been called, so calling
		// this while loading throws SDK_NOT_INITIALIZED.
		if (!isInitialized()) {
			Logger.e(TAG,"open called but not initialized yet");
			throw new GlassesOnSdkOpenException(GlassesOnSdkOpenFailureReason.SDK_NOT_INITIALIZED);
		}

		// A second open while the SDK is shown returns quietly and keeps the first listener and
		// flow.
		if (GlassesOnSdkLauncher.get(activity).isOpened()) {
			Logger.w(TAG,"open called but already opened");
			return;
		}
		// This check comes after the opened test, so while the SDK is already open a null flow is
		// ignored rather than rejected.
		if(glassesOnSdkFlow==null){
			throw new IllegalArgumentException("The GlassesOnSdkFlow parameter cant'n be null");
		}

		// Flows come from mobile init; a flow missing from this map is INVALID_FLOW even if the
		// device list marks it supported.
		Map<GlassesOnSdkFlow, BaseAction[]> flowsMap = NextActionService.getInstance().getMobileInitAvailableFlowsActions();
		if (glassesOnSdkFlow!=null && !flowsMap.containsKey(glassesOnSdkFlow)) {
			Logger.e(TAG,"open called with invalid flow ["+glassesOnSdkFlow.name()+"]");
			throw new GlassesOnSdkOpenException(GlassesOnSdkOpenFailureReason.INVALID_FLOW, glassesOnSdkFlow);
		}

		// A null list skips the device check, and a flow absent from the list passes. Only an
		// entry for this flow with isSupported false rejects it: with [(A,true),(B,false)],
		// opening B throws FLOW_NOT_SUPPORTED_FOR_DEVICE while C passes.
		final List<IsFlowSupportedObject> supportedFlows = Preferences.getInstance(activity.getApplicationContext()).getDeviceSupportedPerFlowList();
		if (supportedFlows != null) {
			for (int i = 0; i < supportedFlows.size(); i++) {
				if (glassesOnSdkFlow != null && glassesOnSdkFlow == supportedFlows.get(i).getFlow() && !supportedFlows.get(i).isSupported()) {
					Logger.e(TAG,"The flow [" + glassesOnSdkFlow.name() + "] is not supported for this device");
					throw new GlassesOnSdkOpenException(GlassesOnSdkOpenFailureReason.FLOW_NOT_SUPPORTED_FOR_DEVICE, glassesOnSdkFlow);
				}
			}
		}

		// Stored only after every check passes, so an open that throws leaves the previous
		// listener and flow.
		this.glassesOnSdkListener = glassesOnSdkListener;
		this.glassesOnSdkFlow = glassesOnSdkFlow;
		GlassesOnNetworkManager.getInstance().init(activity);
		GlassesOnSdkLauncher.get(activity).launchSdk(activity, glassesOnSdkFlow);
		SensorManager.get().initSensors(activity.getApplicationContext());
	}


	@Override
	public boolean isInitialized() {
		// False both before initialize and while a load is still running.
		return SdkLoadManager.get(mContext).isFinishedLoading();
	}

	//Close

	@Override
	public void close() {
		Logger.d(TAG,"close");
		// Closes through the launcher with the application context, then drops the singleton so
		// the next get() creates a new one.
		GlassesOnSdkLauncher.get(mContext).closeSdk(GlassesOnSdkCloseReason.CLOSED_BY_DEVELOPER);
		instance = null;
	}

	@Override
	public void terminate() {
		Logger.d(TAG,"terminate");
		// Unlike close(), this keeps the cached instance.
		SdkLoadManager.get(mContext).terminatedSdk();
	}

	@Override
	public String getUserId() {
		return GlassesOnConfig.get(mContext).getUserId();
	}

	@Override
	public String getSessionId() {
		return GlassesOnConfig.get(mContext).getSessionId();
	}

	@Override
	public List<IsFlowSupportedObject> getAvailableFlows() {
		// Never returns null; an empty list is returned when no support list is stored.
		if (Preferences.getInstance(mContext).getDeviceSupportedPerFlowList() != null) {
			return Preferences.getInstance(mContext).getDeviceSupportedPerFlowList();
		}
		return new ArrayList<>();
	}

	//endregion

	//region Getters Setters
	public GlassesOnAnalyticsHandler getAnalyticsEventListener() {
		return analyticsEventListener;
	}

	public GlassesOnSDK setAnalyticsEventListener(GlassesOnAnalyticsHandler eventListener) {
		this.analyticsEventListener = eventListener;
		// Returns the cached singleton so calls can be chained after get().
		return instance;
	}

	//endregion

	public GlassesOnSdkListener getGlassesOnSdkListener() {
		// Holds the listener set by the last open() that passed its checks; null until then.
		return glassesOnSdkListener;
	}

	public GlassesOnSdkFlow getGlassesOnSdkFlow() {
		return glassesOnSdkFlow;
	}

	public GlassesOnInitializeConfig getGlassesOnInitializeConfig() {
		return glassesOnInitializeConfig;
	}

	public void updateGlassesOnInitializeConfig(Context context, GlassesOnInitializeConfig glassesOnInitializeConfig) {
		// A null config is replaced by the builder's defaults, so the preferences below always
		// receive values from some config.
		if (glassesOnInitializeConfig == null) {
			glassesOnInitializeConfig = new GlassesOnInitializeConfig.Builder().build();
		}
		this.glassesOnInitializeConfig = glassesOnInitializeConfig;
		Preferences.getInstance(context).setHostUrl(glassesOnInitializeConfig.getEnvironmentUrl());
		Preferences.getInstance(context).setDisplayResultPage(glassesOnInitializeConfig.isDisplayResultPage());
		Preferences.getInstance(context).setShowReminderButton(glassesOnInitializeConfig.isShowReminderButton());
		Preferences.getInstance(context).setFont(glassesOnInitializeConfig.getSdkFont());
		Preferences.getInstance(context).setGlassesOnMenu(glassesOnInitializeConfig.getGlassesOnMenu());
		Preferences.getInstance(context).setShowResultBanner(glassesOnInitializeConfig.getGlassesOnResultBanner());
		Preferences.getInstance(context).setOpenSupportAfterClickOnReminder(glassesOnInitializeConfig.isOpenSupportAfterClickOnReminder());
		// The click listener is handed over only when a menu is configured; otherwise the menu
		// manager keeps whatever listener it already had.
		if (glassesOnInitializeConfig.getGlassesOnMenu() != null) {
			GlassesOnMenuManager.getInstance().setGlassesOnMenuItemClickListener(glassesOnInitializeConfig.getGlassesOnMenu().getGlassesOnMenuItemClickListener());
		}
	}

	public AppCompatActivity getSdkActivity() {
		// Delegates to the activities holder, so the result reflects whichever SDK activity it
		// tracks as current.
		return SdkActivitiesHolder.getInstance().getCurrentSdkActivity();
	}
}
