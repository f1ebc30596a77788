/*
 * Supplies one fixed cache lifetime of thirty days, that is 2,592,000,000 milliseconds.
 */
package app.core.resources

import java.util.concurrent.TimeUnit

object CacheDuration {
    private val CACHE_DURATION_MS: Long = TimeUnit.DAYS.toMillis(30)

    fun getCacheDuration(): Long {
        return CACHE_DURATION_MS
    }

}
