/*
 * Describes a cacheable request: name yields the cache key, maxAgeMillis bounds entry age.
 */
package app.cache

interface CacheRequest {

    val name: String

    val maxAgeMillis: Long
}
