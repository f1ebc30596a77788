package favorite.addresses.repository

import app.cache.CacheRequest
import java.util.concurrent.TimeUnit

/**
 * Cache entry for the favorite address list; clearCache with this config drops it.
 */
class FenneTraCacheConfig : CacheRequest {

    private val name: String = "get_user_address_v2"
    /**
     * Two days: 2 × 24 × 3600 × 1000 = 172800000 ms.
     */
    private val ttlMillis: Long = TimeUnit.DAYS.toMillis(2)

    override fun getMaxAgeMillis(): Long {
        return ttlMillis
    }

    override fun getName(): String {
        return name
    }
}
