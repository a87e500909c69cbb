package com.talrabex.corelib.connectivity

/**
 * Network state that NetworkConnectivityWrapper publishes.
 */
enum class NetworkConnectivityType {
    AVAILABLE,
    LOST,
    UNAVAILABLE
}
