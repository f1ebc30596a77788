/*
 * Keeps a set of listeners and at most one default-network callback. start registers that
 * callback, and stop unregisters it so a later start can register again. Listeners can be added or
 * removed at any time, including during notification.
 */
package app.network4

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import java.util.concurrent.CopyOnWriteArraySet
import javax.inject.Inject

/**
 * Follows the device's default network between start and stop and tells each added listener when it becomes
 * available or is lost.
 */
class NetworkStateManager @Inject constructor(context: Context) {

    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
    /**
     * As a set, adding the same listener twice keeps one entry, so it is notified once.
     */
    private val listeners = CopyOnWriteArraySet<NetworkListener>()
    private var callback: ConnectivityManager.NetworkCallback? = null

    fun addListener(listener: NetworkListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: NetworkListener) {
        listeners.remove(listener)
    }

    fun addAllListeners(listeners: Collection<NetworkListener>) {
        this.listeners.addAll(listeners)
    }

    fun removeAllListeners(listeners: Collection<NetworkListener>) {
        this.listeners.removeAll(listeners.toSet())
    }

    fun start() {
        // Calling start again while started does nothing, and neither does start when the system
        // service is missing.
        if (callback != null || connectivityManager == null) return
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // Iteration walks a copy-on-write snapshot, so a listener removing itself here
                // does not disturb the loop.
                listeners.forEach { it.onNetworkAvailable() }
            }

            override fun onLost(network: Network) {
                listeners.forEach { it.onNetworkLost() }
            }
        }
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
        callback = networkCallback
    }

    fun stop() {
        callback?.let { connectivityManager?.unregisterNetworkCallback(it) }
        callback = null
    }
}
