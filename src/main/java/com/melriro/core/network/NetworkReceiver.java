/*
 * Broadcast receiver, shared through a lazily created singleton, that turns system connectivity
 * broadcasts into listener callbacks. Each broadcast is checked against the live state, and only a
 * change from the last seen state fires listeners: offline calls onConnectivityLost and online
 * calls onConnectivityResume on every registered listener, in registration order.
 */
package com.melriro.core.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrabex.corelib.sdk.logs.Logger;

import java.util.ArrayList;

public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkReceiver";

    private static NetworkReceiver instance;
    public static NetworkReceiver getInstance() {
        if (instance == null) {
            instance = new NetworkReceiver();
        }
        return instance;
    }

    private ArrayList<INetworkListener> listeners = new ArrayList<INetworkListener>();
    /**
     * Starts null, so the first broadcast always fires listeners, whichever state it reports.
     */
    private ConnectivityType mCurrentConnectivityType = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityType connectivityType = GlassesOnNetworkManager.getConnectivity(context);
        if(connectivityType == mCurrentConnectivityType){
            Logger.v(TAG,"onReceive connectivity didn't change, no need to fire listeners");
            return;
        }
        mCurrentConnectivityType = connectivityType;

        if (listeners == null)
            return;

        switch (connectivityType) {
            case OFFLINE:
                for (INetworkListener item : listeners){
                    item.onConnectivityLost("No Connectivity");
                }
                break;
            case ONLINE:
                for (INetworkListener item : listeners){
                    item.onConnectivityResume();
                }
                break;
        }

    }

    /**
     * Duplicates are not filtered; a listener added twice is called twice per change.
     */
    public void registerNetworkListener(INetworkListener iNetworkListener)
    {
        listeners.add(iNetworkListener);
    }

    public void unregisterNetworkListener(INetworkListener iNetworkListener)
    {
        if(listeners != null){
            listeners.remove(iNetworkListener);
        }
    }

}
