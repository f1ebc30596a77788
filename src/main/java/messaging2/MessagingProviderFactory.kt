/*
 * Supplies the messaging pieces: a push token client, plus the token and message flows.
 */
package messaging2

import app.push.PushMessage
import app.push.PushTokenProvider
import kotlinx.coroutines.flow.Flow

internal interface MessagingProviderFactory {

    fun createTokenClient(): PushTokenProvider

    fun tokenFlow(): Flow<String>

    fun messageFlow(): Flow<PushMessage>
}
