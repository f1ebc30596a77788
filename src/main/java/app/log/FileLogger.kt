/*
 * Declares buffered file logging: appending lines, flushing them immediately or periodically,
 * clearing them, and sending stored or console logs.
 */
package app.log

interface FileLogger {
    fun append(text: String)

    suspend fun sendLogs(subDays: Int): Boolean

    fun enablePeriodicLogFlush()

    fun clear()

    suspend fun sendConsoleLogs(): Boolean

    fun flush()
}
