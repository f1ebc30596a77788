package payments.util

import app.cache.Cache

/**
 * awaitUnit suspends only as far as Cache.clearCache does.
 */
class UnitSuspendHelper {

    suspend fun awaitUnit() {
        Cache.clearCache()
    }
}
