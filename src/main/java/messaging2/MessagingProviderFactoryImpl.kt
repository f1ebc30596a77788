package messaging2

import android.content.Context
import app.push.PushMessage
import app.push.PushTokenProvider
import messaging3.TokenFetcher
import kotlinx.coroutines.flow.Flow
import tgf.platform.messaging.google.MessagingService

internal class MessagingProviderFactoryImpl(private val context: Context) : MessagingProviderFactory {

    override fun createTokenClient(): PushTokenProvider = TokenFetcher(context)

    /**
     * Both streams come from MessagingService's companion; only the token client uses the context.
     */
    override fun tokenFlow(): Flow<String> = MessagingService.TokenFlow

    override fun messageFlow(): Flow<PushMessage> = MessagingService.MessageFlow
}
