package app.push

interface PushTokenProvider {

    /**
     * Suspends, so it must be called from a coroutine; null when no token can be had.
     */
    suspend fun fetchToken(): String?
}
