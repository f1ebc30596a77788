package app.messaging

import app.notification4.NotificationBase
import g50.f_2

/**
 * Exposes the token and status streams plus a one-shot suspending token fetch.
 */
interface MessagingTokenSource {
    val tokenFlow: f_2<String>
    val statusFlow: f_2<NotificationBase>
    suspend fun fetchToken(): String
}
