package watcher

import app.network4.NetworkListener

/**
 * A module that TorsaTroApplication tells when the app goes to the foreground or the background, and (through
 * NetworkStateManager, while the app is in the foreground) when the network comes or goes. Each callback does
 * nothing unless the module overrides it.
 */
abstract class ModuleWatcher : NetworkListener {
    open fun onForeground() {}
    open fun onBackground() {}
    override fun onNetworkAvailable() {}
    override fun onNetworkLost() {}
}
