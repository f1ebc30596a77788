/*
 * Names the favorite-address list cache and keeps its entries two days (172,800,000 milliseconds).
 */
package favorite.addresses.repository

import app.cache.CacheRequest
import java.util.concurrent.TimeUnit

class FavoriteAddressesCacheConfig : CacheRequest {

    override val name: String = "get_user_address_v2"
    override val maxAgeMillis: Long = TimeUnit.DAYS.toMillis(2)
}
