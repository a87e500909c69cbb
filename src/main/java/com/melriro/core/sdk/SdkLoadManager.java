/*
 * Coordinates SDK start-up: loadSdk marks the manager as loading, starts a two-minute timeout and
 * runs the mobile-init request, and the request result or the timeout ends the load. Both outcomes
 * go through onLoadSuccessful or handleLoadFailure, which stop the timer, update the loading flags
 * and call the listener. reloadSdkAfterEnvironmentChange runs the same request with first flow
 * actions ignored, reports success to its own reload listener and sends failures to the listener
 * kept from the last loadSdk. On success any needed asset download starts in the background before
 * the listener gets the supported-flow list. terminatedSdk resets this manager and other SDK
 * singletons, then notifies the SDK-level listener.
 */
package com.melriro.core.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import com.android.volley.VolleyError;
import com.melriro.core.GlassesOnSDK;
import com.melriro.core.api.GlassesOnSdkInitializeListener;
import com.melriro.core.api.entities.IsFlowSupportedObject;
import com.melriro.core.api.enums.GlassesOnSdkCloseReason;
import com.melriro.core.api.enums.GlassesOnSdkInitializeFailureReason;
import com.melriro.core.api.exception.GlassesOnSdkInitializeException;
import com.melriro.core.assets.AssetsDownloadManager;
import com.melriro.core.assets.DownloadAssetsListener;
import com.melriro.core.network.GlassesOnNetworkManager;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.melriro.core.sdk.id.SessionManager;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.preferences.Preferences;
import com.melriro.core.server.mobileinit.MobileInitListener;
import com.melriro.core.server.mobileinit.MobileInitResponse;
import com.melriro.core.server.mobileinit.MobileInitService;
import com.melriro.core.tilt.TiltSessionManager;
import com.melriro.core.utils.NetworkUtils;
import com.melriro.core.webview.GlassesOnWebViewManager;

import java.util.List;

public class SdkLoadManager {

    private static final String TAG = "SdkLoadManager";

    /**
     * Callback for reloadSdkAfterEnvironmentChange, called once the rerun of mobile init succeeds.
     */
    public interface ListenerToReloadAfterDomainChanged {
        void onReloadAfterDomainChangeFinished();
    }

    /**
     * Created by the first get call; later calls return it and ignore the context they pass.
     */
    private static SdkLoadManager mInstance;
    private Context mContext;
    /**
     * True from the start of a load or reload until success, failure, timeout or reset.
     */
    private boolean mIsCurrentlyLoading = false;
    /**
     * Set only by a successful init; failures leave it unchanged, while a new load or reset clears
     * it.
     */
    private boolean mIsLoadFinished = false;
    /**
     * Listener of the latest loadSdk call; reload failures are also reported to it, and reset sets
     * it back to null.
     */
    private GlassesOnSdkInitializeListener mLoadListener = null;
    /**
     * Timer of the current load; startTimeoutTimer replaces it and stopTimeoutTimer cancels it.
     */
    private CountDownTimer loadTimer;

    public static SdkLoadManager get(Context context) {
        if (mInstance == null) {
            mInstance = new SdkLoadManager(context);
        }
        return mInstance;
    }

    /**
     * Keeps the application context, not the given one, so the long-lived singleton holds no
     * Activity.
     */
    private SdkLoadManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The timer is started before the request so the two-minute limit covers the whole init; the
     * listener is kept for later reload failures.
     */
    public void loadSdk(final Activity activity, final GlassesOnSdkInitializeListener loadListener) {
        mIsCurrentlyLoading = true;
        mIsLoadFinished = false;
        mLoadListener = loadListener;
        startTimeoutTimer(loadListener);
        initMobile(activity, loadListener);

    }

    /**
     * Starts no timeout timer and leaves mLoadListener unchanged, so a failed reload is reported
     * to the listener of the last loadSdk.
     */
    public void reloadSdkAfterEnvironmentChange(final Activity activity, final ListenerToReloadAfterDomainChanged reloadListener) {
        mIsCurrentlyLoading = true;
        mIsLoadFinished = false;

        initMobileAfterDomainChanged(activity, new GlassesOnSdkInitializeListener() {

            @Override
            public void onSuccess(List<IsFlowSupportedObject> flows) {
                Logger.d(TAG, "reloadSdkAfterEnvironmentChange initMobile successful, executing onReloadAfterDomainChangeFinished");
                try {
                    reloadListener.onReloadAfterDomainChangeFinished();
                } catch (Throwable e) {
                    GlassesOnSdkInitializeException initException = new GlassesOnSdkInitializeException(GlassesOnSdkInitializeFailureReason.INIT_SERVER_ERROR, e);
                    Logger.e(TAG, "reloadSdkAfterEnvironmentChange onReloadAfterDomainChangeFinished error, passing to SDK listener", e);
                    handleLoadFailure(mLoadListener, initException);
                }
            }

            @Override
            public void onFailure(GlassesOnSdkInitializeException e) {
                handleLoadFailure(mLoadListener, e);
            }
        });
    }

    /**
     * Clears both flags and the listener and cancels the timeout; the pending init request is not
     * touched here.
     */
    public void reset() {
        mIsCurrentlyLoading = false;
        mIsLoadFinished = false;
        mLoadListener = null;
        stopTimeoutTimer();
    }

    /**
     * Resets this manager first so a pending timeout cannot report a failure, then closes the web
     * view, sessions, context holder, network and launcher, and calls onSdkTerminated last, only
     * if a listener is registered.
     */
    public void terminatedSdk() {
        Logger.d(TAG, "terminatedSdk");
        reset();
        GlassesOnWebViewManager.getInstance(mContext).close();
        SessionManager.get(mContext).reset();
        TiltSessionManager.get().reset();
        ContextHolder.get().releaseContext();
        GlassesOnNetworkManager.getInstance().close(mContext);
        GlassesOnSdkLauncher.get(mContext).closeSdk(GlassesOnSdkCloseReason.CLOSED_BY_DEVELOPER);
        Logger.d(TAG, "terminatedSdk called, invoking onSdkTerminated");
        if (GlassesOnSDK.get(mContext).getGlassesOnSdkListener() != null) {
            GlassesOnSDK.get(mContext).getGlassesOnSdkListener().onSdkTerminated();
        }
    }

    public boolean isCurrentlyLoading() {
        return mIsCurrentlyLoading;
    }

    public boolean isFinishedLoading() {
        return mIsLoadFinished;
    }

    /**
     * Runs mobile init and turns its outcome into a listener call: success goes to
     * onLoadSuccessful, and a Volley error becomes a GlassesOnSdkInitializeException.
     */
    private void initMobile(final Activity activity, final GlassesOnSdkInitializeListener loadListener) {
        Logger.d(TAG, "initMobile with host [" + GlassesOnConfig.get(activity).getHostUrl() + "]");

        MobileInitService.getInstance().runMobileInit(activity.getApplicationContext(), new MobileInitListener() {

            @Override
            public void onMobileInitSuccessful(MobileInitResponse mobileInitResponse) {
                onLoadSuccessful(loadListener, activity.getApplicationContext());
            }

            @Override
            public void onMobileInitError(VolleyError error) {
                Logger.e(TAG, "initMobile finished with error, passing to SDK listener", error);
                GlassesOnSdkInitializeFailureReason failureReason;
                // A network-level failure is reported as NO_INTERNET_CONNECTION; any other error
                // becomes INIT_SERVER_ERROR, which also takes the Volley error's message.
                if (NetworkUtils.isErrorNetworkError(error)) {
                    failureReason = GlassesOnSdkInitializeFailureReason.NO_INTERNET_CONNECTION;
                } else {
                    failureReason = GlassesOnSdkInitializeFailureReason.INIT_SERVER_ERROR;
                    failureReason.setMessage(NetworkUtils.getVolleyErrorMessage(error));
                }
                GlassesOnSdkInitializeException initException = new GlassesOnSdkInitializeException(failureReason, error);
                handleLoadFailure(loadListener, initException);
            }
        });
    }

    /**
     * Same flow as initMobile, but this run tells the service to ignore first flow actions. The
     * flag is cleared again when the run succeeds or fails.
     */
    private void initMobileAfterDomainChanged(final Activity activity, final GlassesOnSdkInitializeListener loadListener) {
        // The campaign is read only for the log line below.
        String campaign = GlassesOnConfig.get(activity).getCampaign();
        Logger.d(TAG, "initMobileAfterDomainChanged with new host [" + GlassesOnConfig.get(activity).getHostUrl() + "] campaign [" + campaign + "]");

        MobileInitService.getInstance().setShouldIgnoreFirstFlowActions(true).runMobileInit(activity.getApplicationContext(), new MobileInitListener() {

            @Override
            public void onMobileInitSuccessful(MobileInitResponse mobileInitResponse) {
                MobileInitService.getInstance().setShouldIgnoreFirstFlowActions(false);
                onLoadSuccessful(loadListener, activity.getApplicationContext());
            }

            @Override
            public void onMobileInitError(VolleyError error) {
                Logger.e(TAG, "initMobileAfterDomainChanged finished with error, passing to SDK listener", error);
                MobileInitService.getInstance().setShouldIgnoreFirstFlowActions(false);
                GlassesOnSdkInitializeFailureReason failureReason;
                if (NetworkUtils.isErrorNetworkError(error)) {
                    failureReason = GlassesOnSdkInitializeFailureReason.NO_INTERNET_CONNECTION;
                } else {
                    failureReason = GlassesOnSdkInitializeFailureReason.INIT_SERVER_ERROR;
                    failureReason.setMessage(NetworkUtils.getVolleyErrorMessage(error));
                }
                GlassesOnSdkInitializeException initException = new GlassesOnSdkInitializeException(failureReason, error);
                handleLoadFailure(loadListener, initException);
            }
        });
    }

    /**
     * Stops the timer and sets the flags before calling the listener, so isFinishedLoading already
     * returns true inside onSuccess.
     */
    private void onLoadSuccessful(GlassesOnSdkInitializeListener loadListener, Context context) {
        Logger.d(TAG, "SDK loaded successfully");
        stopTimeoutTimer();
        mIsCurrentlyLoading = false;
        mIsLoadFinished = true;

        // start downloading assets
        if (AssetsDownloadManager.getInstance(context).checkIfNeedToDownloadAnyAssets()) {
            Logger.d(TAG, "startDownload starting download in background");
            AssetsDownloadManager.getInstance(context).startDownload(new DownloadAssetsListener() {
                @Override
                public void onProgressUpdate(int percent, int fileCountLeftForPriority0To3, int priorityLeftForDownload) {
                    Logger.v(TAG, "onProgressUpdate " + percent);
                }

                @Override
                public void onAssetPriorityDownloadFinished(int priorityThatFinished) {
                    Logger.d(TAG, "onAssetPriorityDownloadFinished");
                }

                @Override
                public void onAllAssetsDownloadFinished() {
                    Logger.d(TAG, "onAllAssetsDownloadFinished");
                }

                @Override
                public void onFailure(Throwable error) {
                    Logger.e(TAG, "onFailure", error);
                }
            });
        }

        // The flow list is read from Preferences, not from the init response.
        loadListener.onSuccess(Preferences.getInstance(context).getDeviceSupportedPerFlowList()); // errors are not handled here
    }

    /**
     * Stops the timeout timer and clears the loading flag. mIsLoadFinished is left as it is.
     */
    private void handleLoadFailure(GlassesOnSdkInitializeListener loadListener, final GlassesOnSdkInitializeException loadError) {
        stopTimeoutTimer();
        mIsCurrentlyLoading = false;
        loadListener.onFailure(loadError);
    }

    /**
     * Cancels any earlier timer first, so only one timeout is pending; it runs 120000 ms with 1000
     * ms ticks, and onTick does nothing.
     */
    private void startTimeoutTimer(final GlassesOnSdkInitializeListener loadListener) {
        stopTimeoutTimer();
        loadTimer = new CountDownTimer(120000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // When the 120 seconds pass without success or failure, the load fails with
                // LOADING_TIMEOUT.
                handleLoadFailure(loadListener, new GlassesOnSdkInitializeException(GlassesOnSdkInitializeFailureReason.LOADING_TIMEOUT));
            }
        }.start();
    }

    /**
     * Public so other code can cancel the timeout; loadTimer stays set, so later calls cancel the
     * same timer again.
     */
    public void stopTimeoutTimer() {
        if (loadTimer != null) {
            loadTimer.cancel();
        }
    }
}
