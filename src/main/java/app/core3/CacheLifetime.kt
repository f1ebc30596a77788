/*
 * Gives a fixed cache lifetime of 30 days, which is 2,592,000,000 milliseconds.
 */
package app.core3

import java.util.concurrent.TimeUnit

object CacheLifetime {
    val cacheLifetimeMillis: Long
        get() {
            return CACHE_LIFETIME_MILLIS
        }
    private val CACHE_LIFETIME_MILLIS = TimeUnit.DAYS.toMillis(30)
}
