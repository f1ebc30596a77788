package messaging2

import app.push.PushMessage
import app.push.PushTokenProvider
import n50.f_2

/**
 * Supplies a push token client plus streams of tokens and incoming messages.
 */
internal interface MessagingProviderFactory {

    fun createTokenClient(): PushTokenProvider

    fun tokenFlow(): f_2<String>

    fun messageFlow(): f_2<PushMessage>
}
