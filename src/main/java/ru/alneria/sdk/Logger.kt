/*
 * Formats log messages with a level letter and a UTC timestamp, then sends them to the Android
 * system log, a custom sink, both or neither, each destination having its own threshold. The
 * thresholds come from init, which must run before any e, i, v or w call, since write reads the
 * lateinit options first.
 */
package ru.alneria.sdk

import android.annotation.SuppressLint
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import ru.alneria.sdk.platform.LogLevel
import ru.alneria.sdk.platform.LogMessage
import ru.alneria.sdk.platform.LogOptions

@SuppressLint("LogNotTimber")
object Logger {
    private const val TAG: String = "dgis"
    private lateinit var options: LogOptions

    fun init(options: LogOptions) {
        // When no custom sink is given, the stored options carry LogLevel.OFF as the custom level;
        // otherwise the caller's options are kept unchanged.
        this.options = if (options.customLogSink == null) {
            options.copy(customLogLevel = LogLevel.OFF)
        } else {
            options
        }
    }

    private fun write(level: LogLevel, message: String) {
        // Each destination passes when the level's value is at or above its threshold, and when
        // neither passes the method returns before any date is read or formatted.
        val logToSystem = level.value >= options.androidLogLevel.value
        val logToCustom = level.value >= options.customLogLevel.value
        if (!logToSystem && !logToCustom) {
            return
        }

        val currentDate = Calendar.getInstance().time
        val formattedDate = synchronized(dateFormatter) { dateFormatter.format(currentDate) }
        val outputMessage = "${level.toChar()} $formattedDate UTC: $message"
        if (logToSystem) {
            Log.println(level.toAndroid(), TAG, outputMessage)
        }

        if (logToCustom) {
            // The category is always "Unknown", and the safe call covers the nullable sink type.
            options.customLogSink?.write(LogMessage(level, outputMessage, category = "Unknown"))
        }
    }

    /**
     * SimpleDateFormat keeps internal state while formatting. This single shared instance is used
     * only while holding its own lock.
     */
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    fun e(message: String) {
        write(level = LogLevel.ERROR, message = message)
    }

    fun e(message: String, e: Throwable) {
        // The Throwable is appended through its toString, so the class name and message are
        // logged, but not the stack trace.
        write(level = LogLevel.ERROR, message = "$message: $e")
    }

    fun i(message: String) {
        write(level = LogLevel.INFO, message = message)
    }

    fun v(message: String) {
        write(level = LogLevel.VERBOSE, message = message)
    }

    fun w(message: String) {
        write(level = LogLevel.WARNING, message = message)
    }

    fun w(message: String, e: Throwable) {
        write(level = LogLevel.WARNING, message = "$message: $e")
    }
}
