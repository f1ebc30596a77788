/*
 * Sends two order-scoped chat requests to the server: one loads the message history and one sends
 * a message. Each builds a body with the inherited buildBody, names the operation in type_query,
 * and adds order_id and mid. It then sends the body as a WithEncryptionRequest for the GENERAL
 * endpoint group and turns the reply into a result through one shared MessageMapper.
 */
package chat.driver2

import endpoint.Endpoint
import app.messages.MessageMapper
import app.requests.RequestBodyBuilder
import app.settings3.ServiceSource
import citytime.TimeZoneResolver
import network.httpclient.HttpClient
import network.httpclient.transform
import chat.sync.ChatMessagesResult as LoadDriverMessagesResponse
import chat.sync.LastMessageIdsResult as SendDriverMessageResponse
import request.encryption.WithEncryptionRequest

class DriverChatRepository(
    private val networkClient: HttpClient,
    timezoneProvider: TimeZoneResolver,
    requestsSpecificParams: ServiceSource
) : RequestBodyBuilder(requestsSpecificParams) {

    /**
     * Created once from timezoneProvider and used by both methods to map their replies.
     */
    private val mapper = MessageMapper(timezoneProvider)

    suspend fun loadHistory(orderId: Long, mid: Long): LoadDriverMessagesResponse {
        val requestBody = buildBody().apply {
            appendString("type_query", "load_cl_dr_history")
            appendLong("order_id", orderId)
            appendLong("mid", mid)
        }

        return networkClient
            .newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), requestBody)
            .execute()
            .transform(mapper::mapMessageList)
    }

    suspend fun sendMessage(
        orderId: Long,
        data: String,
        type: Int,
        mid: Long,
        retryCount: Int = 1
    ): SendDriverMessageResponse {
        val requestBody = buildBody().apply {
            appendString("type_query", "send_message_to_driver")

            appendLong("order_id", orderId)
            appendLong("mid", mid)

            appendInt("type", type)
            appendString("text", data)
        }

        // Only sending sets a retry, passing retryCount (default 1) and 250L; loading history sets
        // none.
        return networkClient
            .newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), requestBody)
            .setRetry(retryCount, 250L)
            .execute()
            .transform(mapper::mapMessageIds)
    }
}
