/*
 * Suspend wrapper: awaitUnit calls ResponseCache.clearCache and returns Unit.
 */
package payments.util

import cache.ResponseCache as Cache

class UnitSuspendHelper {

    suspend fun awaitUnit() {
        Cache.clearCache()
    }
}
