package messaging2

import app.push.PushMessage
import n50.f_2

/**
 * Groups the live token and message streams with a one-shot token fetch.
 */
internal interface MessagingDataSource {

    fun tokenFlow(): f_2<String>
    suspend fun fetchToken(): String

    fun messageFlow(): f_2<PushMessage>
}
