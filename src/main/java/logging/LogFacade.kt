package logging

import timber.log.Timber

/**
 * Static logging calls of the app (Logger.log, Logger2.e, Logger.tag(..).debug ...). Messages go
 * to Timber, which formats a message with its arguments when there are any; the trees that the
 * application plants write them.
 */
abstract class LogFacade {

    /** This facade itself, for callers that take it as a value. */
    val instance: LogFacade get() = this

    fun log(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun log(throwable: Throwable) = Timber.d(throwable)

    fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun logDebug(message: String) = Timber.d(message)

    fun logme(message: String) = Timber.d(message)

    fun d(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun v(message: String, vararg args: Any?) = Timber.v(message, *args)

    fun info(message: String, vararg args: Any?) = Timber.i(message, *args)

    fun warn(message: String, vararg args: Any?) = Timber.w(message, *args)

    fun e(throwable: Throwable) = Timber.e(throwable)

    fun e(message: String, vararg args: Any?) = Timber.e(message, *args)

    fun f(throwable: Throwable) = Timber.e(throwable)

    fun error(message: String) = Timber.e(message)

    fun error(throwable: Throwable, message: String? = null) = Timber.e(throwable, message)

    fun logError(throwable: Throwable) = Timber.e(throwable)

    fun logError(message: String) = Timber.e(message)

    fun logMessage(message: String) = Timber.w(message)

    fun logException(throwable: Throwable) = Timber.e(throwable)

    fun logThrowable(throwable: Throwable) = Timber.e(throwable)

    fun exception(throwable: Throwable) = Timber.e(throwable)

    fun tag(tag: String) = Tagged(tag)

    fun tagged(tag: String) = Tagged(tag)

    fun t(tag: String) = Tagged(tag)

    /** Logs under one tag. */
    class Tagged(private val tag: String) {
        fun log(message: String, vararg args: Any?) = Timber.tag(tag).d(message, *args)
        fun debug(message: String, vararg args: Any?) = Timber.tag(tag).d(message, *args)
        fun d(message: String, vararg args: Any?) = Timber.tag(tag).d(message, *args)
        fun v(message: String, vararg args: Any?) = Timber.tag(tag).v(message, *args)
        fun i(message: String, vararg args: Any?) = Timber.tag(tag).i(message, *args)
        fun wtf(throwable: Throwable) = Timber.tag(tag).wtf(throwable)
    }
}
