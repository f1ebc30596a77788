/*
 * Keeps server responses on disk, keyed by request name, in an LRU cache under the app cache
 * folder. init must run first. Until it succeeds, diskCache stays null, so every read returns null
 * and writes and removals do nothing. add passes data to the disk cache through a temporary file.
 * Reads compare the entry's last-modified age with the request's maxAgeMillis and drop stale or
 * unreadable entries. Suspend methods run on the IO dispatcher, and failures are logged rather
 * than thrown.
 */
package app.cache

import android.content.Context
import app.disk.DiskLruCache
import app.encoding.Encoders.CardWordEncoder
import app.logging.holder.LoggerProvider
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Использовать только для кэширования ответа запросов к серверу.
 */
object Cache {

    /**
     * Suspend methods switch into this context, so their disk work runs on Dispatchers.IO.
     */
    private val scope = CoroutineScope(
            SupervisorJob() +
                    Dispatchers.IO +
                    CoroutineExceptionHandler { _, _ -> // нужно, чтобы при исключении внутри scope, приложение не крашилось
                    }
    )

    /**
     * Возвращает null, если не удалось инициализировать кэш. Чаще всего это означает, что не удалось записать на диск.
     * @see [DiskLruCache.create]
     */
    private var diskCache: DiskLruCache? = null

    /**
     * Requests with the same name map to the same entry, whatever their maxAgeMillis.
     */
    private fun encodeKey(details: CacheRequest): String {
        return CardWordEncoder.encode(details.name)
    }

    private fun cacheDirectory(context: Context): File {
        return File(context.cacheDir.path + File.separator + ".mchd").apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    private fun log(text: String) {
        LoggerProvider.instance.currentLogger?.verbose("MCache", text)
    }

    suspend fun add(data: String, details: CacheRequest) {
        return withContext(scope.coroutineContext) {
            try {
                val key = encodeKey(details)
                // The temp file is created in the default temporary directory, not the cache
                // folder. The finally block deletes it whether or not put succeeded.
                val temp = File.createTempFile(key, ".tmp")
                try {
                    temp.writeText(data, Charsets.UTF_8)

                    diskCache?.put(key, temp)
                    log("add $key")
                } finally {
                    temp.delete()
                }
            } catch (t: Throwable) {
                log("add ${t.message}")
            }
        }
    }

    suspend fun addJson(data: JSONObject, details: CacheRequest) = add(data.toString(), details)

    class CacheEntry<T>(
            val data: T,
            val createdTimestamp: Long
    )

    /**
     * Возвращает json, если в кэше он есть, и не протух.
     * Если он протух, вернется null, но при этом сам кэш очистится.
     */
    fun getEntry(details: CacheRequest): CacheEntry<JSONObject>? {
        val raw = getRaw(details)
        return try {
            raw?.let {
                // A body that is not valid JSON yields null, but unlike expired or unreadable
                // entries it stays on disk.
                CacheEntry<JSONObject>(JSONObject(it.data), it.createdTimestamp)
            }
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Same result as getEntry, but the disk read runs on the IO dispatcher; getEntry and getRaw
     * run on the calling thread.
     */
    suspend fun getJson(details: CacheRequest): CacheEntry<JSONObject>? {
        return withContext(scope.coroutineContext) {
            getEntry(details)
        }
    }

    fun getRaw(details: CacheRequest): CacheEntry<String>? {
        try {
            val key = encodeKey(details)
            val entry = diskCache?.get(key)
            if (entry != null) {
                // abs makes a timestamp in the future count by its distance too. With maxAgeMillis
                // 60000, an entry written 30000 ms ago is returned, while one written 90000 ms ago
                // is removed and null comes back.
                val difference = abs(System.currentTimeMillis() - entry.lastModified())
                if (difference <= details.maxAgeMillis) {
                    try {
                        entry.readText().let {
                            log("get $key")
                            return CacheEntry(it, entry.lastModified())
                        }
                    } catch (e: Exception) {
                        log("get ${e.message}")
                        // An entry that cannot be read is removed, so later calls do not hit it
                        // again.
                        diskCache?.remove(key)
                        return null
                    }
                } else {
                    log("get $key expired")
                    diskCache?.remove(key)
                }
            } else {
                log("get $key file not found")
            }
        } catch (t: Throwable) {
            log("get ${t.message}")
        }
        return null
    }

    fun init(context: Context) {
        // Only the first successful creation is kept. After a failure diskCache stays null, so a
        // later init tries again with the limit 1024*1024*20, that is 20971520.
        if (diskCache == null) {
            diskCache = try {
                DiskLruCache.create(cacheDirectory(context), 1024 * 1024 * 20)
            } catch (t: Throwable) {
                log("init $t")
                null
            }
        }
    }

    suspend fun clearCache() {
        withContext(scope.coroutineContext) {
            try {
                diskCache?.clear()
            } catch (t: Throwable) {
                log("clearCache ${t.message}")
            }
        }
    }

    suspend fun remove(details: CacheRequest) {
        withContext(scope.coroutineContext) {
            try {
                diskCache?.remove(encodeKey(details))
            } catch (t: Throwable) {
                log("clearCache ${t.message}")
            }
        }
    }
}
