package app.notification4

interface NotificationTokenSource {
    /**
     * Suspends until a token is available; the returned string is not nullable.
     */
    suspend fun fetchToken(): String
}
