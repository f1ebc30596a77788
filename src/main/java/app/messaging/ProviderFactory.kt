/*
 * Abstracts where token and status flows come from and how a NotificationTokenSource is created.
 */
package app.messaging

import app.notification4.NotificationBase
import app.notification4.NotificationTokenSource
import kotlinx.coroutines.flow.Flow

interface ProviderFactory {
    val tokenFlow: Flow<String>
    val statusFlow: Flow<NotificationBase>
    fun createProvider(): NotificationTokenSource
}
