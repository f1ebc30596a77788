/*
 * Keeps the ordered server list: region endpoints when a region is set, then the catalog's main
 * endpoints, then extra endpoints supplied at runtime. setRegion and setAddedAddresses change the
 * inputs and call rebuildAddresses. That method publishes only when the list differs, and then
 * refreshes the host set, bumps updateCount and signals addressesChanged. defaultAddress is never
 * part of this list.
 */
package repository.config

import android.util.Log
import app.logging.holder.LoggerProvider
import app.server2.ServerAddress
import app.server2.ServerEndpoint
import app.server2.ServerType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import tgf.core.constants.TGFService

internal object RepositoryUrlConfig {

    /**
     * With SupervisorJob, a failing emit job does not cancel the scope for later emits.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * There is no replay, so collectors that subscribe later miss earlier signals. Emitting inside
     * a launched coroutine keeps rebuildAddresses from suspending.
     */
    private val _addressesChanged = MutableSharedFlow<Unit>()
    val addressesChanged: Flow<Unit> = _addressesChanged
    
    private val addedAddresses = mutableListOf<ServerEndpoint>()
    private var region = TGFService.NONE
    private var hosts: Set<String> = emptySet()
    /**
     * The count goes up once per published change, including the one from init when the first list
     * is non-empty.
     */
    var updateCount = 0
        private set

    // Адрес по умолчанию
    val defaultAddress: ServerEndpoint = ServerEndpoint("api.ride-service.example", 8884, 443, 456, ServerType.DEFAULT)

    var addresses: List<ServerEndpoint> = emptyList()
        private set

    init {
        rebuildAddresses()
    }

    private fun log(m: String) {
        // When LoggerProvider.get() yields null, the message goes to Log.d instead.
        LoggerProvider.get()?.verbose("RepositoryUrlConfig", m) ?: run {
            Log.d("RepositoryUrlConfig", m)
        }
    }

    private fun rebuildAddresses() {
        val newList = buildList {
            // Region entries come first. For example, REGIONAL adds its three entries ahead of the
            // main ones.
            if (region != TGFService.NONE) {
                addAll(AddressCatalog.getRegionAddresses(region))
            }
            addAll(AddressCatalog.getMainAddresses())
            addAll(addedAddresses)
        }

        // List equality means an unchanged rebuild publishes nothing and leaves updateCount as it
        // is.
        if (newList != addresses) {
            addresses = newList
            // The host set is kept in step with addresses for containsHost.
            hosts = addresses.map { address -> address.host }.toSet()
            updateCount++
            scope.launch {
                _addressesChanged.emit(Unit)
            }
            log("makeAddressesList ${addresses.joinToString(", ")}")
        }
    }

    /**
     * Only hosts of the current list are checked, so defaultAddress's host is not matched.
     */
    fun containsHost(host: String): Boolean {
        return hosts.contains(host)
    }

    fun setRegion(service: TGFService) {
        // Setting the same region again does nothing.
        if (region != service) {
            region = service
            log("onRegionChanged $region")
            rebuildAddresses()
        }
    }

    fun setAddedAddresses(list: List<ServerAddress>) {
        // Clearing first replaces the earlier extras, so an empty list removes them all.
        addedAddresses.clear()
        list.map { it.decrypt() }
            .filterNot { address ->
                AddressCatalog.getMainAddresses().any { it.host == address.url }
            }
            .mapNotNull { address ->
                val port = address.portHttp.toIntOrNull()
                // The defaults follow the catalog's rules: HTTPS 443 and TCP -1.
                val httpsPort = address.portHttps.toIntOrNull() ?: 443
                val tcpPort = address.portTcp.toIntOrNull() ?: -1
                // Entries are dropped when the URL is empty or the HTTP port is not numeric.
                // Entries matching a main catalog host were already removed above, but region
                // hosts are not checked.
                if (address.url.isNotEmpty() && port != null) {
                    ServerEndpoint(address.url, port, httpsPort, tcpPort, ServerType.ADDITIONAL)
                } else {
                    null
                }
            }
            .also { addedAddresses.addAll(it) }

        log("setAddedAddresses")

        // This runs every time, but listeners hear about it only if the combined list actually
        // changed.
        rebuildAddresses()
    }
}
