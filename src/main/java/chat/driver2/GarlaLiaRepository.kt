package chat.driver2

import endpoint.Endpoint
import app.messages.MessageMapper
import app.requests.RequestBodyBuilder
import app.settings3.ServiceSource
import citytime.TimeZoneResolver
import network.httpclient.HttpClient
import network.httpclient.transform
import tgf.core.chat.domain.entity.response.LoadDriverMessagesResponse
import tgf.core.chat.domain.entity.response.SendDriverMessageResponse

class GarlaLiaRepository(
    private val networkClient: HttpClient,
    timezoneProvider: TimeZoneResolver,
    requestsSpecificParams: ServiceSource
) : RequestBodyBuilder(requestsSpecificParams) {

    /**
     * One mapper, built with the time-zone resolver, maps both history and send responses.
     */
    private val mapper = MessageMapper(timezoneProvider)

    suspend fun loadHistory(orderId: Long, mid: Long): LoadDriverMessagesResponse {
        // The type_query string names the operation; the remaining keys are its arguments.
        val requestBody = newRequest().apply {
            putString("type_query", "load_cl_dr_history")
            putLong("order_id", orderId)
            putLong("mid", mid)
        }

        return networkClient
            .request(
                url = buildUrl(Endpoint.RequestGroup.GENERAL),
                body = requestBody
            )
            .execute()
            .transform(mapper::mapMessages)
    }

    suspend fun sendMessage(
        orderId: Long,
        data: String,
        type: Int,
        mid: Long,
        retryCount: Int = 1
    ): SendDriverMessageResponse {
        // Text goes under "text" and the message kind under "type"; orderId and mid match
        // loadHistory.
        val requestBody = newRequest().apply {
            putString("type_query", "send_message_to_driver")

            putLong("order_id", orderId)
            putLong("mid", mid)

            putInt("type", type)
            putString("text", data)
        }

        return networkClient
            .request(buildUrl(Endpoint.RequestGroup.GENERAL), requestBody)
            .retry(retryCount, 250L)
            .execute()
            .transform(mapper::mapSendMessageResponse)
    }
}
