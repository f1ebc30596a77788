package payments.util

import tracking.CompletionTracker

/**
 * Suspends the caller until CompletionTracker.await returns, and keeps no state.
 */
class CompletionAwaiter {

    suspend fun awaitCompletion() {
        CompletionTracker.await()
    }

}
