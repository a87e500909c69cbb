/*
 * Tracks whether the device is online and reacts when it goes offline. init registers a private
 * listener with the shared NetworkReceiver and registers that receiver for connectivity-change
 * broadcasts on the application context, then records the current state, since the receiver only
 * reports changes. The listener's callbacks write the cached state back into the singleton. On
 * loss they also reset audio orchestration, pause sound, drop sensor observers and show a
 * no-connection alert on the current SDK activity. close undoes init's two registrations, and
 * triggerOfflineListeners lets callers run the loss path after a live connectivity check.
 */
package com.melriro.core.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.talrabex.corelib.sound.Orchestrator2;
import com.talrabex.corelib.sdk.SdkActivitiesHolder;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sensor.SensorManager;
import com.talrabex.corelib.sound.SoundManager;
import com.talrabex.corelib.ui.managers.NativeAlertsManager;
import com.talrabex.corelib.ui.activities.BaseActivity;

public class GlassesOnNetworkManager {

    private static final String TAG = "GlassesOnNetworkManager";

    private NetworkListener mListener;
    /**
     * Null until init runs; afterwards the listener callbacks keep it current and isOnlineNullable
     * reads it.
     */
    private ConnectivityType mCurrentConnectivityType = null;

    private static GlassesOnNetworkManager mInstance;
    public static GlassesOnNetworkManager getInstance(){
        if(mInstance == null) {
            mInstance = new GlassesOnNetworkManager();
        }
        return mInstance;
    }

    public void init(Context context){
        Context appContext = context.getApplicationContext();
        final IntentFilter intentFilter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);

        // close unregisters through this field, so it must still hold the listener that init
        // registered.
        mListener = new NetworkListener();
        NetworkReceiver.getInstance().registerNetworkListener(mListener);
        appContext.registerReceiver(NetworkReceiver.getInstance(), intentFilter);

        mCurrentConnectivityType = getConnectivity(appContext);
    }

    public void close(Context context){
        // Unregistering a receiver that was never registered throws IllegalArgumentException, as
        // when close runs without init; the error is only logged.
        try{
            NetworkReceiver.getInstance().unregisterNetworkListener(mListener);
            context.getApplicationContext().unregisterReceiver(NetworkReceiver.getInstance());
        }catch (Throwable t){
            Logger.e(TAG, "error unregistering network listeners", t);
        }
    }

    public boolean isOnline(Context context) {

        ConnectivityType connectivityType = getConnectivity(context);
        return (connectivityType == ConnectivityType.ONLINE);
    }

    /**
     * A live check, not the cache: a missing ConnectivityManager counts as offline, and online
     * needs an active network that reports connected. Package-private so NetworkReceiver shares
     * the same check.
     */
    static ConnectivityType getConnectivity(Context context) {
        ConnectivityManager  connectivityManager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            log(Log.ERROR,"getConnectivity getSystemService CONNECTIVITY_SERVICE is null, return offline");
            return ConnectivityType.OFFLINE;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (isConnected) {
            log(Log.VERBOSE, "getConnectivity connected, return online");
            return ConnectivityType.ONLINE;
        }
        else {
            log(Log.VERBOSE,"getConnectivity not connected, return offline");
            return ConnectivityType.OFFLINE;
        }
    }

    /**
     * return the current connectivity value.
     * when creating a new activity we can't call NetworkReceiver to get the current connection status
     * it only gives new connect status change. so when taking a new activity to the front we use
     * this function to check the current status
     * @param context application or activity context
     * @return whether connectivity is online: true / offline: false / undefined: null
     */
    public Boolean isOnlineNullable(Context context){
        // Prefers the cache; a live check is made only before init, and null comes back when there
        // is neither a cache nor a context.
        if(mCurrentConnectivityType != null){
            return (mCurrentConnectivityType == ConnectivityType.ONLINE);
        }else if(context != null){
            return isOnline(context);
        }else{
            return null;
        }
    }

    private static void log(int priority, String msg){
        Log.println(priority, TAG, msg);
    }

    public void triggerOfflineListeners(Context context){
        // Fires only when a live check confirms offline, so a failed request on a working
        // connection shows no alert. Call after init, since mListener is set there.
        if(getConnectivity(context) == ConnectivityType.OFFLINE){
            mListener.onConnectivityLost("triggered onConnectivityLost listener");
        }
    }

    private static class NetworkListener implements INetworkListener{
        @Override
        public void onConnectivityLost(String message) {
            Logger.i(TAG, "onConnectivityLost message=" + message);
            getInstance().mCurrentConnectivityType = ConnectivityType.OFFLINE;
            Orchestrator2.getInstance().reset();
            SoundManager.get().pause();
            SensorManager.get().deleteObservers();

            BaseActivity activity = SdkActivitiesHolder.getInstance().getCurrentSdkActivity();
            // With no SDK activity in front, the alert is skipped and only an error is logged.
            if(activity != null){
                NativeAlertsManager.get().showNoConnectionAlert(activity);
            }else{
                Logger.e(TAG, "sdk activity is null, can't show error view");
            }
        }

        @Override
        public void onConnectivityResume() {
            Logger.i(TAG, "onConnectivityResume");
            getInstance().mCurrentConnectivityType = ConnectivityType.ONLINE;
        }
    }
}
