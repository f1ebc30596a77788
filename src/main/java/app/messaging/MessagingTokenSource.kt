/*
 * Exposes token and status streams plus a suspending token fetch that may yield null.
 */
package app.messaging

import app.notification4.NotificationBase
import kotlinx.coroutines.flow.Flow

interface MessagingTokenSource {
    val tokenFlow: Flow<String>
    val statusFlow: Flow<NotificationBase>
    suspend fun fetchToken(): String?
}
