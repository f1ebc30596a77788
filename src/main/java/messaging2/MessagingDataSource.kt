/*
 * Defines push messaging access: a token stream, a one-shot token fetch that may yield null, and a
 * message stream.
 */
package messaging2

import app.push.PushMessage
import kotlinx.coroutines.flow.Flow

interface MessagingDataSource {

    fun tokenFlow(): Flow<String>
    suspend fun fetchToken(): String?

    fun messageFlow(): Flow<PushMessage>
}
