package logging

import timber.log.Timber

/**
 * The app's logger: tagged messages, analytics-like events and uncaught errors. The companion
 * [ErrorHandler] takes the static calls (Logger.log(..), Logger::e).
 */
interface Logger {

    fun log(tag: String, message: String)

    fun debug(tag: String, message: String) = log(tag, message)

    fun logEvent(name: String, details: String) = log(name, details)

    fun logError(tag: String, throwable: Throwable)

    fun logError(thread: Thread, throwable: Throwable) = logError(thread.name, throwable)

    companion object ErrorHandler : LogFacade()

    /** Writes everything to Timber. */
    class TimberLogger : Logger {
        override fun log(tag: String, message: String) = Timber.tag(tag).d(message)

        override fun debug(tag: String, message: String) = Timber.tag(tag).d(message)

        override fun logEvent(name: String, details: String) = Timber.tag(name).i(details)

        override fun logError(tag: String, throwable: Throwable) = Timber.tag(tag).e(throwable)
    }
}
