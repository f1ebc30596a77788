package app.chat2

/**
 * Resets stored chat data.
 */
interface ChatResetter {
    /**
     * Suspends, so callers must invoke it from a coroutine.
     */
    suspend fun resetChat()
}
