package app.notification4

interface NotificationTokenSource {
    /**
     * Suspends until a token is available; null when none can be had.
     */
    suspend fun fetchToken(): String?
}
