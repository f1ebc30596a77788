/*
 * Stores text and JSON responses on disk under an MD5 hex key of the CacheDetails name, and
 * returns them only while the file's age is within maxAge. init must open the DiskCache first;
 * until it succeeds, adds and removes do nothing and reads return null. The suspend operations
 * switch to an IO supervisor scope, and every operation catches and logs its own errors instead of
 * throwing. Expired or unreadable entries are deleted when a read finds them.
 */
package cache

import android.content.Context
import app.crypto.CryptoFacade
import diskcache.DiskCache
import java.io.File
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import logging.GlobalLoggerHolder
import org.json.JSONObject

internal object ResponseCache {
    /**
     * Stays null if opening fails, and a later init call tries again.
     */
    private var diskCache: DiskCache? = null

    // Uncaught exceptions inside the scope are ignored.
    private val scope = (SupervisorJob() + Dispatchers.IO + object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        // The SupervisorJob stops one failed child from cancelling the shared scope, and this
        // handler drops the error without logging it.
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) = Unit
    }).let { CoroutineScope(it) }

    fun init(context: Context) {
        if (diskCache == null) {
            // The cache is capped at Config.DISK_CACHE_SIZE_BYTES (20 MiB). A failure is logged
            // and leaves diskCache null.
            diskCache = runCatching { DiskCache.open(getCacheDirectory(context), Config.DISK_CACHE_SIZE_BYTES) }
                    .onFailure { logInternal("init $it") }
                .getOrNull()
        }
    }

    suspend fun add(data: String, details: CacheDetails) {
        withContext(scope.coroutineContext) {
            try {
                val key = buildKey(details)
                // The key is used as the temp-file name prefix, and the file is deleted in the
                // finally block whether or not put throws.
                val dataFile = File.createTempFile(key, Config.TEMPFILE_SUFFIX)
                try {
                    dataFile.writeText(data)
                    diskCache?.put(key, dataFile)
                    logInternal("add $key")
                } finally {
                    dataFile.delete()
                }
            } catch (e: Throwable) {
                // Failures reach the log by message only, so the caller cannot tell whether the
                // write happened.
                logInternal("add ${e.message}")
            }
        }
    }

    /**
     * The JSON is stored as its toString text and parsed back in getEntry.
     */
    suspend fun addJson(data: JSONObject, details: CacheDetails) = add(
        data = data.toString(),
        details = details
    )

    suspend fun clearCache() = withContext(scope.coroutineContext) {
        try {
            diskCache?.clear()
        } catch (e: Throwable) {
            logInternal("clearCache ${e.message}")
        }
    }

    suspend fun remove(details: CacheDetails) = withContext(scope.coroutineContext) {
        try {
            diskCache?.remove(buildKey(details))
        } catch (e: Throwable) {
            logInternal("clearCache ${e.message}")
        }
    }

    /**
     * Checks freshness of cache using createdTimestamp.
     */
    suspend fun getJson(details: CacheDetails): CacheEntry<JSONObject>? = withContext(scope.coroutineContext) {
        // The freshness check happens in readEntry. This wrapper only moves the work onto the IO
        // scope.
        getEntry(details)
    }

    /**
     * createdTimestamp is the file's lastModified time in epoch milliseconds.
     */
    class CacheEntry<out T>(val data: T, val createdTimestamp: Long)

    /**
     * Text that fails to parse as JSON yields null, but unlike a read failure it stays in the
     * cache.
     */
    fun getEntry(details: CacheDetails): CacheEntry<JSONObject>? {
        return readEntry(details)?.let { entry ->
            runCatching { CacheEntry(JSONObject(entry.data), entry.createdTimestamp) }
                .getOrNull()
        }
    }

    fun readEntry(details: CacheDetails): CacheEntry<String>? =
        try {
            val key = buildKey(details)
            val file = diskCache?.get(key)
            if (file != null) {
                // Age is the current time minus the file's modification time. With maxAge 60000, a
                // file written 30 s ago (age 30000) is returned; one written 90 s ago is removed.
                val timestampMillis = System.currentTimeMillis() - file.lastModified()
                // abs makes a modification time in the future count by its distance from now
                // rather than always pass.
                if (abs(timestampMillis) <= details.maxAge) {
                    try {
                        file.readText().also {
                            logInternal("get $key")
                        }.let { data ->
                            CacheEntry(data, file.lastModified())
                        }
                    } catch (e: Exception) {
                        logInternal("get ${e.message}")
                        // An unreadable file is dropped so later reads miss cleanly instead of
                        // failing again.
                        diskCache?.remove(key)
                        null
                    }
                } else {
                    logInternal("get $key expired")
                    diskCache?.remove(key)
                    null
                }
            } else {
                logInternal("get $key file not found")
                null
            }
        } catch (e: Throwable) {
            logInternal("get ${e.message}")
            null
        }


    /**
     * The key depends only on the name, so CacheDetails with equal names share one entry whatever
     * their maxAge.
     */
    private fun buildKey(details: CacheDetails): String = CryptoFacade.HexCodec.md5Hex(details.name)

    private fun getCacheDirectory(context: Context): File {
        // The folder sits under the app's cache directory and is created if missing before the
        // DiskCache opens on it.
        val file = File(context.cacheDir.path + File.separator + Config.DISK_CACHE_ROOT)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    private fun logInternal(text: String) {
        // Nothing is logged unless a global logger has been set.
        GlobalLoggerHolder.loggerAlias?.log(Config.LOG_TAG, text)
    }

    private object Config {
        const val DISK_CACHE_SIZE_BYTES = 20L * 1024L * 1024L
        const val LOG_TAG = "MCache"

        const val DISK_CACHE_ROOT: String = ".mchd"
        const val TEMPFILE_SUFFIX: String = ".tmp"
    }
}
