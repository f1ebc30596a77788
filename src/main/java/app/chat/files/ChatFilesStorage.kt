/*
 * Keeps chat files in a disk cache capped at 100 MiB, opened once at construction. read and write
 * run on an IO coroutine scope and suspend until done, while getFile only builds the expected
 * path. All three return null instead of throwing.
 */
package app.chat.files

import android.content.Context
import app.crypto.CryptoFacade as Codecs
import logging.Logger
import diskcache.DiskCache
import java.io.File
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

class ChatFilesStorage(
    private val context: Context,
    private val logger: Logger
) {

    /**
     * SupervisorJob keeps one failed read or write from cancelling the others, and the handler
     * silences any failure that escapes.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + ChatFilesExceptionHandler())

    /**
     * Stays null if opening fails in init, after which read and write return null for every key.
     */
    private var cache: DiskCache? = null

    init {
        try {
            // The cap is 100 * 1024 * 1024 = 104857600 bytes, which still fits in Int before the
            // widening to Long.
            cache = DiskCache.open(getCacheDirectory(), (100 * 1024 * 1024).toLong())
        } catch (t: Throwable) {
            logger.log(TAG, "init $t")
        }
    }

    private fun getCacheDirectory(): File {
        val cacheDir = File(context.cacheDir.path + File.separator + ".ccst")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir
    }

    // Turns a key into the name under which its file is stored
    private fun encodeFileName(name: String): String = Codecs.HexCodec.md5Hex(name)

    /**
     * Builds the path from the same encoded name the cache uses, but neither consults the cache
     * nor checks that the file exists.
     */
    fun getFile(key: String): File? {
        return try {
            return File(getCacheDirectory(), encodeFileName(key))
        } catch (_: Throwable) {
            null
        }
    }

    suspend fun read(key: String): File? {
        return scope.async {
            try {
                return@async cache?.get(encodeFileName(key))
            } catch (_: Throwable) {
                return@async null
            }
        }.await()
    }

    suspend fun write(key: String, file: File): File? {
        return scope.async {
            try {
                return@async cache?.put(encodeFileName(key), file)
            } catch (_: Throwable) {
                return@async null
            }
        }.await()
    }

    companion object {
        private const val TAG = "ChatFStrg"
    }

    class ChatFilesExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Uncaught exceptions are ignored
        }
    }
}
