/*
 * Base builder for a request that yields Result2 of T. Chained with-methods set the timeout,
 * retries, cache details, log level, tag and enabled flag, each returning the builder itself.
 * Subclasses supply the URL, body and execution as suspending calls, and only they can set tag
 * directly.
 */
package app.request

import app.cache.CacheRequest
import calculation.modes.RequestMode as LogLevel
import result.Result2
import java.util.concurrent.TimeUnit
import kotlin.math.max

abstract class RequestBuilder<T> {

    /**
     * Measured in milliseconds, as withTimeout converts to millis; the 8000 default is above
     * withTimeout's 3000 floor.
     */
    var timeout: Long = 8000
        private set

    var retryCount: Int =  0
        private set

    var retryDelay: Long =  0
        private set

    var pollDelay: Long =  0
        private set

    var details: CacheRequest? = null
        private set

    var enabled: Boolean = true
        private set

    open var tag: String? = null
        protected set

    var logLevel: LogLevel = LogLevel.DEFAULT
        private set

    fun withDetails(details: CacheRequest?): RequestBuilder<T> {
        this.details = details
        return this
    }

    fun withLogLevel(logLevel: LogLevel): RequestBuilder<T> {
        this.logLevel = logLevel
        return this
    }

    fun withEnabled(enabled: Boolean): RequestBuilder<T> {
        this.enabled = enabled
        return this
    }

    /**
     * A count of zero or less changes nothing; otherwise the delay is raised to at least 150, so
     * 100 becomes 150 and 400 stays 400.
     */
    fun withRetry(count: Int, delay: Long): RequestBuilder<T> {
        if (count > 0) {
            retryCount = count
            retryDelay = if (delay <= 150L) 150L else delay
        }
        return this
    }

    fun withTag(tag: String?): RequestBuilder<T> {
        this.tag = tag
        return this
    }

    fun withTimeout(duration: Long, unit: TimeUnit): RequestBuilder<T> {
        // Converts to milliseconds and never goes below 3000, so 2 SECONDS gives 2000, which is
        // raised to 3000.
        timeout = max(unit.toMillis(duration), 3000L)
        return this
    }

    abstract suspend fun buildUrl(): String
    abstract suspend fun buildBody(): String
    abstract suspend fun execute(): Result2<T>
}
