/*
 * Buffers timestamped log lines in memory and writes them in batches as encrypted chunks to
 * per-day subdirectories of logsDir. append adds each line to a synchronized cache. When the cache
 * reaches the threshold, or when the periodic job ticks, flush launches writeCachedLogs on the IO
 * scope. That method takes a snapshot of the cache, formats and encrypts the batch, and appends it
 * to a numbered .tmp file, moving to the next index once a file passes the size limit. Each
 * successful write then calls deleteOldFiles, which scans at most once an hour and prunes expired
 * day directories. Subclasses use collectLogs and read to obtain files and decrypted text, and
 * they supply maxAgeMillis and may override formatLogs.
 */
package app.log

import app.crypto.CryptoFacade
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class FileLoggerImpl(
    private val logsDir: File,
    cryptoKey: String
) : FileLogger {

    private companion object {
        /**
         * Pause between flushes in the loop started by enablePeriodicLogFlush, so the first
         * periodic flush comes 10 s after it starts.
         */
        const val LOG_INTERVAL_MS          = 10_000L
        /**
         * When the current numbered file is longer than this (2 MiB), writes move to the next
         * index; a chunk is appended whole, so a file can end up larger than this.
         */
        const val FILE_SIZE_LIMIT_BYTES    = 2 * 1024 * 1024
        /**
         * append triggers a flush once the cache holds this many entries or more.
         */
        const val CACHE_FLUSH_THRESHOLD    = 50
        /**
         * deleteOldFiles starts a directory scan at most once per this many hours.
         */
        const val FILE_DELETE_QUERY_INTERVAL_H = 1
        /**
         * append cuts longer messages to this many characters.
         */
        const val MAX_LINE_LENGTH          = 3000
    }

    // Coroutine scope

    private var periodicFlushJob: Job? = null
    /**
     * Runs file I/O; SupervisorJob keeps one failed write from cancelling the others, and the
     * handler, registered under the CoroutineExceptionHandler key, discards uncaught exceptions.
     */
    private val ioScope     = CoroutineScope(SupervisorJob() + Dispatchers.IO + CacheScopeErrorHandler(CoroutineExceptionHandler))
    /**
     * Hosts only the periodic flush loop, on the Default dispatcher; its handler also discards
     * uncaught exceptions.
     */
    private val logScope    = CoroutineScope(SupervisorJob() + Dispatchers.Default + IoScopeErrorHandler(CoroutineExceptionHandler))

    // Formatters
    private val timeFormat  = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())
    /**
     * Names each day's subdirectory and is parsed back in deleteOldFiles to date it;
     * SimpleDateFormat is not thread-safe, so every use locks the formatter.
     */
    private val dateFormat  = SimpleDateFormat("yyyy_MM_dd", Locale.getDefault())

    // State
    private var lastDeleteTime  = -1L
    /**
     * Each entry keeps the time of its append, so written timestamps reflect when a line was
     * logged rather than when it was flushed.
     */
    private val logsCache: MutableCollection<Pair<Date, String>> =
        Collections.synchronizedCollection(ArrayList())

    // Crypto
    private val cryptoKey: String = CryptoFacade.HexCodec.md5Hex(
        cryptoKey.ifEmpty { "<default-crypto-key>" }
    )

    // Public API


    override fun append(text: String) {
        // For example, a 5000-character message keeps its first 3000 characters.
        val trimmed = if (text.length > MAX_LINE_LENGTH)
            text.substring(0, minOf(text.length, MAX_LINE_LENGTH))
        else text

        // Adding and checking the size under one lock gives each caller a consistent count; the
        // flush itself runs outside the lock.
        val shouldFlush = synchronized(logsCache) {
            logsCache.add(Date() to trimmed)
            logsCache.size >= CACHE_FLUSH_THRESHOLD
        }
        // flush only launches a coroutine, so append never waits on disk I/O.
        if (shouldFlush) flush()
    }


    override fun enablePeriodicLogFlush() {
        // A second call while the loop is running does nothing; a new loop starts only if none
        // exists or the previous one has ended.
        if (periodicFlushJob?.isActive == true) return
        periodicFlushJob = logScope.launch {
            while (isActive) {
                delay(LOG_INTERVAL_MS)
                flush()
            }
        }
    }


    override fun clear() {
        // Removes every day directory and file; any error is ignored, and cached entries not yet
        // written survive to the next flush.
        runCatching { if (logsDir.exists()) deleteRecursively(logsDir) }
    }


    /**
     * Returns at once; concurrent flushes are harmless because each one takes and clears its own
     * snapshot of the cache.
     */
    override fun flush() { ioScope.launch { writeCachedLogs() } }

    // Hook for subclasses to transform log lines before writing.
    open fun formatLogs(logs: String): String = logs
    /**
     * Returns log files for [date], optionally limited to the given file indices.
     * Files whose name holds no index are always returned.
     */
    protected suspend fun collectLogs(
        date: Calendar,
        fileIndices: List<Int>? = null
    ): List<File> = withContext(ioScope.coroutineContext) {
        // Writes pending entries first so the listing includes lines appended just before the
        // call.
        writeCachedLogs()
        try {
            val files = listLogFilesForDate(date) ?: return@withContext emptyList()
            files.filter { f ->
                if (fileIndices == null) return@filter true
                // The index comes from the digits in the name, so "3.tmp" gives 3; a name without
                // digits gives -1 and is kept whatever the filter says.
                val result = extractDigits(f.name).toIntOrNull() ?: -1
                (result == -1) || fileIndices.contains(result)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    open fun deleteOldFiles() {
        runCatching {
            // Because lastDeleteTime starts at -1, the first call always scans; after that, calls
            // within the hour are skipped.
            if (System.currentTimeMillis() - lastDeleteTime
                > TimeUnit.HOURS.toMillis(FILE_DELETE_QUERY_INTERVAL_H.toLong())) {
                // The timestamp is set before the scan is launched, so calls made while a scan is
                // still running skip too.
                lastDeleteTime = System.currentTimeMillis()
                ioScope.launch {
                    if (!logsDir.exists()) return@launch
                    logsDir.listFiles()?.forEach { f ->
                        if (!f.isDirectory) { deleteRecursively(f); return@forEach }
                        val date = try { synchronized(dateFormat) { dateFormat.parse(f.name)?.time } } catch (e: Exception) { null }
                        when {
                            date == null -> deleteRecursively(f)
                            // Parsing yields the start of the named day in the default time zone,
                            // so a directory is removed once that moment is more than maxAgeMillis
                            // in the past; unparseable names are removed outright.
                            System.currentTimeMillis() - date > maxAgeMillis() -> deleteRecursively(f)
                        }
                    }
                }
            }
        }
    }

    // Subclass hooks

    /** Maximum age (in ms) of log files to keep before deletion. */
    abstract fun maxAgeMillis(): Long

    // Internal helpers
    /**
     * Reads and decrypts a log file. Splits on `|` boundaries.
     */
    protected suspend fun read(file: File): String? = withContext(ioScope.coroutineContext) {
        // Any failure while reading or decrypting makes the result null instead of throwing.
        runCatching {
            val builder = StringBuilder()
            val reader = FileReader(file)
            val bufferedReader = BufferedReader(reader)
            val content = reader.use { it.readText() }
            var start = 0
            for (i in content.indices) {
                val ch = content.get(i)
                // Each '|' ends one chunk written by writeCachedLogs; chunks whose decryption
                // returns null are skipped, and any text after the final '|' is never decrypted.
                if (ch == '|') {
                    CryptoFacade.decrypt(
                        cryptoKey,
                        content.substring(start, i)
                    )
                        ?.let { builder.append("$it\n") }
                    // The next segment starts just after this '|', so the separator is not passed
                    // to decrypt.
                    start = i + 1
                }
            }
            reader.close()
            bufferedReader.close()
            builder.toString().also { builder.clear() }
        }.getOrNull()
    }

    /**
     * Reads the system `logcat` output.
     */
    protected suspend fun readConsoleLogs(): String? = withContext(ioScope.coroutineContext) {
        try {
            val sb = StringBuilder()
            // "logcat -d" dumps the current buffer and exits, so the read loop reaches end of
            // stream.
            val process = Runtime.getRuntime().exec("logcat -d")
            BufferedReader(InputStreamReader(process.inputStream)).use { reader ->
                var line: String?
                while (reader.readLine().also { line = it } != null) sb.append("$line\n")
            }
            sb.toString().also { sb.clear() }
        } catch (e: IOException) {
            e.printStackTrace();
            null
        }
    }

    /**
     * Deletes children before their parent, because File.delete fails on a non-empty directory;
     * failures are ignored.
     */
    private fun deleteRecursively(f: File) {
        runCatching {
            if (f.isDirectory) f.listFiles()?.forEach { deleteRecursively(it) }
            f.delete()
        }
    }

    private fun writeCachedLogs() {
        val toWrite: List<Pair<Date, String>>
        synchronized(logsCache) {
            // Copying and clearing under one lock means entries appended meanwhile go to the next
            // batch and none is written twice.
            toWrite = ArrayList(logsCache)
            logsCache.clear()
        }

        // With an empty cache, no file is touched and deleteOldFiles is not called.
        if (toWrite.isEmpty()) return

        try {
            System.currentTimeMillis()

            if (!logsDir.exists()) logsDir.mkdir()

            // The directory follows the write time, so entries appended just before midnight but
            // flushed after it land in the new day's folder.
            val subDir = File(logsDir, synchronized(dateFormat) { dateFormat.format(Date()) })
            if (!subDir.exists()) subDir.mkdirs()

            val buf = StringBuilder()
            for ((time, line) in toWrite) {
                // Each line becomes "HH:mm:ss.SSS message" after formatLogs, ending with a
                // newline.
                buf.append("${synchronized(timeFormat) { timeFormat.format(time) }} ${formatLogs(line)}").append("\n")
            }

            // The whole batch is encrypted as a single chunk.
            val encrypted = CryptoFacade.encrypt(cryptoKey, buf.toString())
            buf.clear()

            if (!encrypted.isNullOrEmpty()) {
                // The trailing '|' marks the end of the chunk, which is where read splits the
                // file.
                val encData = "$encrypted|"
                val files = subDir.listFiles()
                var outFileCount = 0
                if (!files.isNullOrEmpty()) {
                    // Highest index among existing files; -1 when none has one
                    outFileCount = files.maxOf { extractDigits(it.name).toIntOrNull() ?: -1 }
                }

                var outFile = File(subDir, "$outFileCount.tmp")
                // A file that does not exist has length 0, so the loop only advances past
                // oversized files; for example, a 2.5 MiB 2.tmp moves the write to 3.tmp.
                while (outFile.length() > FILE_SIZE_LIMIT_BYTES) {
                    outFile = File(subDir, "${++outFileCount}.tmp")
                }

                // Opened in append mode, so earlier chunks stay intact.
                FileWriter(outFile, true).use { it.write(encData); it.flush() }
                System.currentTimeMillis()
                deleteOldFiles()
            }
        } catch (e: Exception) { e.printStackTrace() }
    }


    private fun listLogFilesForDate(date: Calendar): Array<File>? {
        return try {
            val dir = File(logsDir, synchronized(dateFormat) { dateFormat.format(date.time) })
            if (dir.exists()) dir.listFiles() else null
        } catch (e: Exception) { e.printStackTrace(); null }
    }

    private fun extractDigits(text: String): String {
        val sb = StringBuilder()
        // Concatenates every digit in the name, so "12.tmp" gives "12", and a name without digits
        // gives an empty string.
        for (ch in text.toCharArray()) if (Character.isDigit(ch)) sb.append(ch)
        return sb.toString()
    }

    /**
     * Both handlers are created under the CoroutineExceptionHandler key and drop every exception
     * they receive.
     */
    private class CacheScopeErrorHandler(key: CoroutineContext.Key<*>):
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) = Unit
    }
    private class IoScopeErrorHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key),CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }
}
