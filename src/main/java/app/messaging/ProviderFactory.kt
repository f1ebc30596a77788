package app.messaging

import app.notification4.NotificationBase
import app.notification4.NotificationTokenSource
import g50.f_2

/**
 * Supplies the token and status streams and builds a token source on demand.
 */
interface ProviderFactory {
    val tokenFlow: f_2<String>
    val statusFlow: f_2<NotificationBase>
    fun createProvider(): NotificationTokenSource
}
