/*
 * Holds per-request settings in a fluent builder that concrete subclasses turn into a network call
 * through execute, resolveKey and toGetRequest. Each setter changes this instance and returns it,
 * so calls can be chained, and the getters read the stored values back. Defaults are an 8000 ms
 * timeout, no retries, RequestMode.DEFAULT logging, enabled, and no tag or cache details. Setters
 * clamp their inputs: timeouts never go below 3000 ms, and retry delays never go below 150 ms.
 */
package app.network2

import cache.CacheDetails
import calculation.modes.RequestMode
import java.util.concurrent.TimeUnit
import network.result.NetworkResult

abstract class RequestBuilder<T> {
  private var timeoutMillis: Long = 8000L
  private var retryCount = 0
  private var delay = 0L
  private var startTime = 0L
  private var details: CacheDetails? = null

  private var enabled = true
  private var logLevel = RequestMode.DEFAULT

  private var tag: String? = null

  abstract suspend fun execute(): NetworkResult<T>

  fun setDetails(details: CacheDetails?): RequestBuilder<T> {
    this.details = details
    return this
  }

  fun getDetails(): CacheDetails? {
    return details
  }

  fun getStartTime(): Long {
    return startTime
  }

  fun getLogLevel(): RequestMode {
    return logLevel
  }

  fun isEnabled(): Boolean {
    return enabled
  }

  fun getRetryCount(): Int {
    return retryCount
  }

  fun getDelay(): Long {
    return delay
  }

  /**
   * Open, so a subclass may return a derived tag instead of the stored field.
   */
  open fun getTag(): String? {
    return tag
  }

  fun getTimeoutMillis(): Long {
    return timeoutMillis
  }

  abstract suspend fun resolveKey(): String
  abstract suspend fun toGetRequest(): String

  fun setLogLevel(logLevel: RequestMode): RequestBuilder<T> {
    this.logLevel = logLevel
    return this
  }

  fun setEnabled(flag: Boolean): RequestBuilder<T> {
    this.enabled = flag
    return this
  }

  /**
   * A count of zero or less is ignored and keeps the earlier count and delay. Otherwise the delay
   * is raised to at least 150 ms, so setRetry(3, 50) stores 3 retries with a 150 ms delay.
   */
  fun setRetry(count: Int, delay: Long): RequestBuilder<T> {
    if (count > 0) {
      retryCount = count
      this.delay = delay.coerceAtLeast(150L).toLong()
    }

    return this
  }

  /**
   * Protected and open so subclasses can intercept tags, and because withTag goes through it, an
   * override sees every tag set by chaining.
   */
  protected open fun setTag(value: String?) {
    this.tag = value
  }

  fun withTag(tag: String?): RequestBuilder<T> {
    this.setTag(value = tag)
    return this
  }

  /**
   * Converts to milliseconds before clamping, so setTimeout(2, SECONDS) gives 2000 and then 3000
   * ms, while 5 seconds stays 5000.
   */
  fun setTimeout(duration: Long, unit: TimeUnit): RequestBuilder<T> {
    timeoutMillis = unit.toMillis(duration)
      .coerceAtLeast(3000L)

    return this
  }
}
