/*
 * Static entry point that forwards errors to the registered ErrorLogger; until setErrorLogger is
 * called, both calls do nothing.
 */
package app.errorlogging

object GlobalErrorLogger {

    private var errorLogger: ErrorLogger? = null

    @JvmStatic
    internal fun setErrorLogger(errorLogger: ErrorLogger) {
        GlobalErrorLogger.errorLogger = errorLogger
    }
    @JvmStatic
    fun logError(message: String, e: Throwable) {
        errorLogger?.logError(message, e)
    }

    @JvmStatic
    fun recordException(e: Throwable) {
        errorLogger?.recordException(e)
    }
}
