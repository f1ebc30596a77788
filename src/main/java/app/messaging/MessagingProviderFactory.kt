/*
 * Supplies messaging tokens and incoming message statuses by forwarding both flows straight from
 * MessagingService, and builds a token provider on demand.
 */
package app.messaging

import android.content.Context
import app.notification4.NotificationBase
import app.notification4.NotificationTokenSource
import app.push.token.FirebaseTokenProvider
import kotlinx.coroutines.flow.Flow
import tgf.platform.messaging.google.MessagingService

internal class MessagingProviderFactory(private val context: Context) : ProviderFactory {

    override val tokenFlow: Flow<String> get() = MessagingService.tokenFlow

    override val statusFlow: Flow<NotificationBase> get() = MessagingService.messageFlow

    /**
     * Constructs a new FirebaseTokenProvider on every call; no instance is cached.
     */
    override fun createProvider(): NotificationTokenSource =
        FirebaseTokenProvider(context)
}
