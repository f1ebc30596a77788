package app.network4

/**
 * Told by NetworkStateManager when the device's default network comes or goes.
 */
interface NetworkListener {
    fun onNetworkAvailable()
    fun onNetworkLost()
}
