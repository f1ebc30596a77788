package payments.util

import cache.ResponseCache

/**
 * Suspends the caller until the response cache is cleared (as UnitSuspendHelper, its B twin, does
 * with app.cache.Cache), and keeps no state.
 */
class CompletionAwaiter {

    suspend fun awaitCompletion() {
        ResponseCache.clearCache()
    }

}
