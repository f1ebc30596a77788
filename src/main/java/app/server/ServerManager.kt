/*
 * Picks a reachable server endpoint from RepositoryUrlConfig's address list and keeps it, in
 * memory and through ServerPreferences, for reuse. getServer returns the current or restored
 * endpoint while it is enabled and its host is still listed. Otherwise it joins one shared
 * background search that probes addresses in turn, starting from currentIndex, and returns the
 * first one that answers. markCurrentNotResponding and address-list changes steer where the next
 * search starts. Custom endpoints per query type are kept in a map and stored as a joined string.
 * Storage only works after init(context) has been called.
 */
package app.server

import android.content.Context
import app.common.QueryEndpoint

import app.logging.holder.LoggerProvider
import app.server2.ServerEndpoint
import app.server2.ServerType
import app.settings3.ServerPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient
import okhttp3.Request
import repository.config.RepositoryUrlConfig
import java.util.Collections
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object ServerManager {
    private var serverDeferred: Deferred<ServerEndpoint>? = null
    /**
     * SupervisorJob keeps one failed search from cancelling the scope, so the addressesChanged
     * collector and later searches keep running.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mutex = Mutex()
    /**
     * Makes sure the saved address is read at most once per process, even when getServer is called
     * concurrently.
     */
    private val restoreAttempted = AtomicBoolean(false)
    @Volatile private var currentServer: ServerEndpoint? = null
    /**
     * Index in RepositoryUrlConfig.addresses where the next search starts probing.
     */
    private var currentIndex = 0
    private var lastListVersion = 0
    @get:JvmName("lazyHttpClient")
    private val httpClient by lazy {
        createHttpClient()
    }
    private val customEndPoints = Collections.synchronizedMap(mutableMapOf<String, String>())
    private var customEndPointsLoaded = false
    /**
     * Null until init(context) is called; until then every storage?. read or write is skipped.
     */
    private var storage: ServerPreferences? = null

    init {
        RepositoryUrlConfig.addressesChanged
            .onEach { onAddressesChanged() }
            .launchIn(scope)
    }

    /**
     * If restoring throws, runCatching turns that into null, and the flag stays set, so the
     * restore is not tried again. A restored endpoint whose host has left the config list fails
     * takeIf and falls through to findServer.
     */
    suspend fun getServer(): ServerEndpoint =
        (currentServer
            ?: if (restoreAttempted.compareAndSet(false, true)) {
                runCatching {
                    restoreSavedServer()?.also {
                        currentServer = it
                    }
                }.onSuccess {
                    log("restored $it")
                }.getOrNull()
            } else {
                null
            })
            ?.takeIf { it.disabled.not() &&
                RepositoryUrlConfig.containsHost(it.host)
            }
            ?: findServer()

    fun getCurrentServer(): ServerEndpoint? = currentServer

    fun init(context: Context) {
        if (storage == null) {
            storage = ServerPreferences(context)
        }
    }

    /**
     * The first call merges stored entries into the map. A null or empty typeQuery, a missing key
     * or an empty value gives default; with a stored "a:x", "a" returns "x" and "b" returns
     * default.
     */
    fun getEndPoint(typeQuery: String?, default: String): String =
        if (customEndPointsLoaded.not()) {
            customEndPointsLoaded = true
            loadCustomEndPoints()
            if (customEndPoints.isEmpty()) {
                default
            } else if (!typeQuery.isNullOrEmpty()) {
                customEndPoints[typeQuery].let {
                    if (it.isNullOrEmpty()) default else it
                }
            } else {
                default
            }
        } else if (!typeQuery.isNullOrEmpty()) {
            customEndPoints[typeQuery].let {
                if (it.isNullOrEmpty()) default else it
            }
        } else {
            default
        }

    fun setCustomEndPoints(list: List<QueryEndpoint>) {
        // Setting the flag first stops a later getEndPoint from loading stored entries over this
        // list. If a typeQuery appears twice, its later entry wins.
        customEndPointsLoaded = true
        val map = mutableMapOf<String, String>().apply {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val queryEndpoint = iterator.next()
                put(queryEndpoint.typeQuery, queryEndpoint.endPoint)
            }
        }
        synchronized(customEndPoints) {
            customEndPoints.clear()
            customEndPoints.putAll(map)
        }
        saveCustomEndPoints(map)
    }

    /**
     * currentServer is not cleared; getServer skips it because it is disabled. Raising
     * currentIndex makes the next search start at the following address.
     */
    fun markCurrentNotResponding() {
        currentServer?.let {
            it.disabled = true
            it.ping++
            log("notifyCurrentAddressNotRespond $currentServer")
        }
        currentIndex++
    }

    // Concurrent callers share one running search instead of starting their own.
    private suspend fun findServer(): ServerEndpoint =
        mutex.withLock {
            // Starts a new search only when there is none or the last one has finished; a running
            // one is shared.
            if (serverDeferred == null || serverDeferred?.isActive == false) {
                serverDeferred = scope.async {
                    findServerImp().also { server ->
                        currentServer = server
                        saveAddress(server)
                    }
                }
            }
            // await runs after the lock is released, so waiting callers don't hold the mutex
            // during network probes.
            serverDeferred!!
        }.await()

    private fun findServerImp(): ServerEndpoint {
        // When the list version changes, probing starts again from the head of the new list.
        if (RepositoryUrlConfig.updateCount != lastListVersion) {
            lastListVersion = RepositoryUrlConfig.updateCount
            currentIndex = 0
        }
        val servers = RepositoryUrlConfig.addresses
        if (servers.isNotEmpty()) {
            log("findServerImp")
            // With currentIndex 5 and 3 servers, probing starts at index 2.
            val start = currentIndex.coerceAtLeast(0) % servers.size
            for (offset in servers.indices) {
                // Wraps the probe index around the list: with 3 servers and start 2, the offsets
                // 0,1,2 give indices 2,0,1.
                val idx = (start + offset) % servers.size
                currentIndex = idx
                val server = servers[idx]
                // Returns the first live server with its ping reset. Each failing server is marked
                // disabled, and if none answer, defaultAddress is returned.
                if (isServerAlive(server)) {
                    server.ping = 0
                    server.disabled = false
                    return server
                }
                server.disabled = true
            }
        }
        return RepositoryUrlConfig.defaultAddress
    }

    private fun isServerAlive(server: ServerEndpoint): Boolean {
        val url = "https://${server.host}:${server.httpsPort}/android/taxi_spb.php"
        val request =
            Request.Builder()
                .url(url)
                .get()
                .build()

        // Any HTTP status except 502 counts as alive; exceptions such as timeouts or refused
        // connections count as not alive.
        return try {
            getHttpClient().newCall(request).execute().use {
                val duration = it.sentRequestAtMillis - it.receivedResponseAtMillis
                log("isRespond $url ${it.code} ${duration}ms")
                it.code != 502
            }
        } catch (e: Exception) {
            log("isRespond $url NO")
            false
        }
    }

    private fun log(text: String) {
        LoggerProvider.get()?.debug("ServerManager", text)
    }

    private fun getHttpClient(): OkHttpClient =
        httpClient

    /**
     * Short timeouts bound how long each probe can take. With retries off, a failed connection is
     * reported once, with no silent retry.
     */
    private fun createHttpClient(): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(4, TimeUnit.SECONDS)
            .readTimeout(2, TimeUnit.SECONDS)
            .writeTimeout(2, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .build()

    private fun onAddressesChanged() {
        val list = RepositoryUrlConfig.addresses
        // No current server counts as fine. A non-REGION server is kept only while the list holds
        // no REGION entry; a REGION server is kept while its host is still listed.
        val isCurrentOk = currentServer?.let { server ->
            if (server.type != ServerType.REGION) {
                list.all { it.type != ServerType.REGION }
            } else {
                RepositoryUrlConfig.containsHost(server.host)
            }
        }?:true
        log("onAddressesChanged needChangeAddress=${isCurrentOk.not()}")
        if (isCurrentOk.not()) {
            // Resets the start index so the new search probes the updated list from its head.
            scope.launch {
                currentIndex = 0
                findServer()
            }
        }
    }

    private fun loadCustomEndPoints() {
        // Parts without ":" are dropped; if nothing parses, the map is left unchanged.
        val list = storage?.customEndPoints?.split(";")
        if (!list.isNullOrEmpty()) {
            mutableMapOf<String, String>().apply {
                list.forEach {
                    // Entries are stored as "type:endpoint" joined by ";". Only the first ":"
                    // separates the parts, so a value that itself holds ":" is kept whole.
                    it.split(":", limit = 2).let {
                        if (it.size >= 2) {
                            put(it[0], it[1])
                        }
                    }
                }
            }.let {
                if (it.isNotEmpty()) {
                    synchronized(customEndPoints) {
                        customEndPoints.putAll(it)
                    }
                }
            }
        }
    }

    /**
     * An absent or empty stored string gives null; otherwise the result is whatever
     * ServerEndpoint.parse returns.
     */
    private fun restoreSavedServer(): ServerEndpoint? {
        storage?.lastServerAddress?.let {
            if (it.isNotEmpty()) {
                return ServerEndpoint.parse(it)
            }
        }
        return null
    }

    private fun saveCustomEndPoints(map: Map<String, String>) {
        // Writes the "type:endpoint" entries joined by ";" that loadCustomEndPoints splits.
        storage?.customEndPoints =
            map.map { "${it.key}:${it.value}" }.joinToString(";")
    }

    /**
     * Null clears the stored address. Otherwise the output of encrypt() is stored, which
     * restoreSavedServer later passes to ServerEndpoint.parse.
     */
    private fun saveAddress(address: ServerEndpoint?) {
        if (address == null) {
            storage?.lastServerAddress = null
        } else {
            storage?.lastServerAddress = address.encrypt()
        }
    }
}
