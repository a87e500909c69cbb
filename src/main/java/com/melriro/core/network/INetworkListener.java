package com.melriro.core.network;

/**
 * interface for implementing listener receiving network connectivity changes
 */
public interface INetworkListener {
    /**
     * called when connectivity was lost;
     * @param message the reason of the disconnection
     */
    public void onConnectivityLost(String message);

    /** called when device connected*/
    public void onConnectivityResume();
}
