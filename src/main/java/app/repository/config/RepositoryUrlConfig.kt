/*
 * Keeps the process-wide list of servers and signals observers when it changes. The list joins the
 * addresses of the current service, then the main addresses, then addresses added at runtime.
 * setService and setAddedAddresses both rebuild it. A rebuild that yields an equal list changes
 * nothing. Otherwise the list, the host set and the refresh counter are replaced, and a signal is
 * emitted on addressesFlow.
 */
package app.repository.config

import android.util.Log
import app.servers.ServerEndpoint
import app.servers.ServerInfo
import app.servers.ServerType
import kotlinx.coroutines.Dispatchers
import logging.GlobalLoggerHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import tgf.core.constants.TGFService
import kotlinx.coroutines.SupervisorJob

internal object RepositoryUrlConfig {

    private var refreshCount = 0
    private const val logTag = "RepositoryUrlConfig"

    /**
     * Kept apart from allAddresses, because the rebuild never includes it.
     */
    val defaultAddress = ServerInfo("api.service.example", 8884, 443, 456, ServerType.DEFAULT)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Has no replay, so a collector that starts after a change does not receive that signal, while
     * refresh still counts every change.
     */
    private val sharedAddressesFlow = MutableSharedFlow<Unit>()

    private val addedAddresses = ArrayList<ServerInfo>()
    private var currentService: TGFService = TGFService.NONE
    private var knownHosts = emptySet<String>()
    private var addressList = emptyList<ServerInfo>()
    val addressesFlow: Flow<Unit>
        get() = sharedAddressesFlow

    val allAddresses: List<ServerInfo>
        get() = addressList

    val refresh: Int
        get() = refreshCount

    fun isKnownHost(host: String) = host in knownHosts

    init {
        // The first access to the object builds the list, and this counts as a change whenever the
        // joined list is not empty.
        updateAddressesList()
    }

    private fun logDebug(msg: String) {
        val logger = GlobalLoggerHolder.getLoggerAlias()
        if (logger != null) {
            logger.log(logTag, msg)
            return
        }
        Log.d(logTag, msg)
    }

    fun setService(service: TGFService) {
        // already set
        if (currentService == service)
            return

        currentService = service
        logDebug("onRegionChanged $currentService")
        updateAddressesList()
    }

    fun setAddedAddresses(newAdded: List<ServerEndpoint>) {
        addedAddresses.clear()
        // Entries whose url matches a main host are dropped. Service-specific hosts are not
        // checked here.
        addedAddresses.addAll(
            newAdded
                .map { it.decrypted() }
                .filter { newAddr ->
                    // no need for copies
                    ServiceAddressProvider.getAllMainAddresses().all { it.host != newAddr.url }
                }
                .mapNotNull {
                    val url = it.url
                    val portHttp = it.portHttp.toIntOrNull()
                    // Only the http port is required. For example, an https port of "" becomes 443
                    // and a tcp port that doesn't parse becomes -1, while an empty url or an http
                    // port that doesn't parse drops the entry.
                    val portHttps = it.portHttps.toIntOrNull() ?: 443
                    val portTcp = it.portTcp.toIntOrNull() ?: -1

                    if (url.isNotEmpty() && portHttp != null) {
                        ServerInfo(url, portHttp, portHttps, portTcp, ServerType.ADDITIONAL)
                    } else {
                        null
                    }
                }
        )
        logDebug("setAddedAddresses")
        updateAddressesList()
    }

    private fun updateAddressesList() {
        // compute per-service addresses
        val serviceAddresses = if (currentService != TGFService.NONE) {
            ServiceAddressProvider.getAddressesForService(currentService)
        } else {
            emptyList()
        }
        // join all collections
        val newAddressList = serviceAddresses.toList() +
                ServiceAddressProvider.getAllMainAddresses().toList() +
                addedAddresses.toList()

        // if addresses changed
        if (newAddressList != addressList) {
            // update addresses
            addressList = newAddressList
            // Hosts are collapsed into a set, so isKnownHost matches by host alone and ignores
            // ports.
            knownHosts = newAddressList.map { it.host }.toSet()

            // notify observers
            refreshCount++
            scope.launch { sharedAddressesFlow.emit(Unit) }

            logDebug("makeAddressesList ${addressList.joinToString(", ")}")
        }
    }
}
