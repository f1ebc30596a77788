package cache

/**
 * Entries are keyed by name alone; maxAge is compared against the stored file's age.
 */
interface CacheDetails {
    val name: String

    /** @return maxAge in millis */
    val maxAge: Long
}
