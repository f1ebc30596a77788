// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// Where the SDK's log goes: the Android log from one level up, and a custom sink from another.
package ru.alneria.sdk.platform

data class LogOptions(
    val androidLogLevel: LogLevel = LogLevel.WARNING,
    val customLogLevel: LogLevel = LogLevel.OFF,
    val customLogSink: LogSink? = null
)

interface LogSink {
    fun write(message: LogMessage)
}

data class LogMessage(
    val level: LogLevel,
    val text: String,
    val category: String = "",
    val file: String = "",
    val line: Int = 0
)
