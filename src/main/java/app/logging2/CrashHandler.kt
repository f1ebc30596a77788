/*
 * Uncaught-exception handler that logs the crash, flushes the file logger so buffered output is
 * written, then passes the exception to the earlier default handler.
 */
package app.logging2

import app.log.FileLogger
import app.log.TaggedLogger

class CrashHandler(private val logger: TaggedLogger, private val fileLogger: FileLogger) :
    Thread.UncaughtExceptionHandler {
    private var mDefaultHandler: Thread.UncaughtExceptionHandler?

    init {
        // Read once here, so this chains to whatever handler was the default at construction, even
        // after this object is installed.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        logger.logUncaught(thread, throwable)
        fileLogger.flush()
        // Pass the exception on to the previously installed default handler
        mDefaultHandler?.uncaughtException(thread, throwable)
    }
}
