/*
 * Carries a single flag telling whether data came from cache.
 */
package app.city

class CacheStatus(
    val fromCache: Boolean
)
