/*
 * Static entry point holding a single ErrorLogger. Calls made before setErrorLogger are dropped,
 * and each setErrorLogger call replaces the previous logger.
 */
package errorlog

object ErrorLog {

    private var errorLogger: ErrorLogger? = null

    @JvmStatic
    fun setErrorLogger(errorLogger: ErrorLogger) {
        ErrorLog.errorLogger = errorLogger
    }

    @JvmStatic
    fun logError(message: String, e: Throwable) {
        if (errorLogger != null) {
            errorLogger!!.logMessageWithThrowable(message, e)
        }
    }

    @JvmStatic
    fun logException(e: Throwable) {
        if (errorLogger != null) {
            errorLogger!!.logException(e)
        }
    }
}
