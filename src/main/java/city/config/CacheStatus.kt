/*
 * Wraps a flag telling whether data came from cache, exposed read-only.
 */
package city.config

class CacheStatus(private val fromCache: Boolean) {
    val isFromCache: Boolean
        get() = fromCache
}
