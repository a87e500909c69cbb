/*
 * Tracks the device's default network and publishes its state through a LiveData that other code
 * can observe or poll. initConnectivityAndRegisterNetworkCallback must run first: it stores the
 * ConnectivityManager, registers this object as the default-network callback and seeds the initial
 * state. unregisterNetworkCallback relies on that stored manager later. The platform callbacks
 * then push AVAILABLE, LOST or UNAVAILABLE through notifyObservers, while the remaining callbacks
 * only log.
 */
package com.talrabex.corelib.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities

import androidx.lifecycle.MutableLiveData

import com.talrabex.corelib.sdk.logs.Logger

object NetworkConnectivityWrapper : ConnectivityManager.NetworkCallback() {
    private val TAG = NetworkConnectivityWrapper::class.simpleName
    private var connectivityManager: ConnectivityManager? = null
    /**
     * Holds null until initialization. Initialization writes with setValue, which LiveData only
     * accepts on the main thread, while the network callbacks write with postValue.
     */
    val connectivityObservable = MutableLiveData<NetworkConnectivityType>()

    fun initConnectivityAndRegisterNetworkCallback(context: Context) {
        val applicationContext = context.applicationContext
        try {
            connectivityManager = applicationContext.getSystemService(
                ConnectivityManager::class.java
            )
            connectivityManager?.registerDefaultNetworkCallback(this)
            // Checked after registering so the seed reflects the current default network, and a
            // null active network yields UNAVAILABLE.
            if (connectivityManager?.activeNetwork == null) {
                connectivityObservable.value = NetworkConnectivityType.UNAVAILABLE
            } else {
                connectivityObservable.value = NetworkConnectivityType.AVAILABLE
            }
        } catch (e: RuntimeException) {
            Logger.e(TAG, "registerNetworkCallback: ", e)
            // Any runtime failure during lookup or registration is reported as UNAVAILABLE rather
            // than leaving the state unset.
            connectivityObservable.value = NetworkConnectivityType.UNAVAILABLE
        }
    }

    fun unregisterNetworkCallback() {
        try {
            // If initialization never stored a manager, this call does nothing.
            connectivityManager?.unregisterNetworkCallback(this)
        } catch (e: RuntimeException) {
            Logger.e(TAG, "unregisterNetworkCallback: ", e)
        }
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        Logger.i(TAG, "NetworkCallback: onAvailable")
        notifyObservers(NetworkConnectivityType.AVAILABLE)
    }

    override fun onLosing(network: Network, maxMsToLive: Int) {
        super.onLosing(network, maxMsToLive)
        Logger.d(TAG, "NetworkCallback: onLosing")
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        Logger.i(TAG, "NetworkCallback: onLost")
        notifyObservers(NetworkConnectivityType.LOST)
    }

    override fun onUnavailable() {
        super.onUnavailable()
        Logger.i(TAG, "NetworkCallback: onUnavailable")
        notifyObservers(NetworkConnectivityType.UNAVAILABLE)
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        Logger.d(TAG, "NetworkCallback: onCapabilitiesChanged")
    }

    override fun onLinkPropertiesChanged(
        network: Network,
        linkProperties: LinkProperties
    ) {
        super.onLinkPropertiesChanged(network, linkProperties)
        Logger.d(TAG, "NetworkCallback: onLinkPropertiesChanged")
    }

    override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
        super.onBlockedStatusChanged(network, blocked)
        Logger.d(TAG, "NetworkCallback: onBlockedStatusChanged")
    }

    fun isNetworkAvailable(): Boolean {
        // LOST, UNAVAILABLE and a never-initialized null value all return false.
        return connectivityObservable.value == NetworkConnectivityType.AVAILABLE
    }

    private fun notifyObservers(newNetworkConnectivityType: NetworkConnectivityType) {
        // Compares against the value already applied, so a postValue that is still pending is not
        // yet visible to this check.
        if (connectivityObservable.value != newNetworkConnectivityType) {
            connectivityObservable.postValue(newNetworkConnectivityType)
        }
    }
}
