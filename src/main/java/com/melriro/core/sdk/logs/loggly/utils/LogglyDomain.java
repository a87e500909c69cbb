package com.melriro.core.sdk.logs.loggly.utils;

/**
 * Category names for grouping log entries sent to Loggly.
 */
public enum LogglyDomain {
    INIT,
    QR,
    TILT,
    ALERTS,
    NETWORK,
    CAMERA,
    ASSETS,
    GENERAL,
    HARDWARE,
    SERVER,
}
