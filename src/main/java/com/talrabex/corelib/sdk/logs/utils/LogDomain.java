package com.talrabex.corelib.sdk.logs.utils;

/**
 * Category names for grouping log entries sent to the log server.
 */
public enum LogDomain {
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
