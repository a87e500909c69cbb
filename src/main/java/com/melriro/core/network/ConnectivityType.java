package com.melriro.core.network;

/**
 * enum for specifying whether device is connected/disconnected
 */
public enum ConnectivityType {
    /** device is connected*/
    ONLINE,
    /** device is disconnected*/
    OFFLINE
}
