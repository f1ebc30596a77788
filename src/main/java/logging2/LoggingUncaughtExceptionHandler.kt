/*
 * Uncaught exception handler that logs the crash and flushes the file logger, then passes the
 * exception on to the previous default handler.
 */
package logging2

import app.log.FileLogger as LogFileWriter
import logging.Logger

class LoggingUncaughtExceptionHandler(
        private val logger: Logger,
        private val fileLogger: LogFileWriter
) : Thread.UncaughtExceptionHandler {

    /**
     * Captured at construction, so it is whatever default handler was installed before this one,
     * if any.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        logger.logError(thread, throwable)
        fileLogger.flush()
        defaultHandler?.uncaughtException(thread, throwable)
    }
}
