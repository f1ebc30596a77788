package app.push

interface PushTokenProvider {

    /**
     * Suspends, so it must be called from a coroutine, and it yields a non-null token.
     */
    suspend fun fetchToken(): String
}
