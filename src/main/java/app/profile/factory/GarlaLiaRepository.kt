/*
 * Sends order chat requests and parses their replies through a ChatHistoryParser built from the
 * timezone provider. Both load and send start from the inherited buildBody and set "type_query"
 * and the order and mid ids. They then issue a GET in the GENERAL request group and transform the
 * result with a parser method.
 */
package app.profile.factory

import app.chat.history.ChatHistoryParser
import citytime.TimeZoneResolver as CityTimeZoneProvider
import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as applyTo
import app.requests.RequestBodyBuilder as BaseRepository
import params.RequestsSpecificParams
import endpoint.Endpoint.RequestGroup as RequestCategory

class DriverChatRepository(
    private val networkClient: HttpClient2,
    timezoneProvider: CityTimeZoneProvider,
    requestsSpecificParams: RequestsSpecificParams
) : BaseRepository(requestsSpecificParams) {

    /**
     * Created once per repository, so both calls share the same timezone-aware parser.
     */
    private val mapper = ChatHistoryParser(timezoneProvider)

    /**
     * Loads chat history messages for order.
     */
    internal suspend fun load(orderId: Long, mid: Long) = with(mapper) {
        val body = buildBody().apply {
            appendString("type_query", "load_cl_dr_history")
            appendLong("order_id", orderId)
            appendLong("mid", mid)
        }

        networkClient.newGetRequest(createRequestCall(RequestCategory.GENERAL), body)
            .execute()
            .applyTo { mapMessages(it) }
    }

    /**
     * Sends a message to the driver.
     */
    internal suspend fun send(
        orderId: Long,
        data: String,
        type: Int,
        mid: Long,
        retryCount: Int = 1
    ) = with(mapper) {
        val body = buildBody().apply {
            appendString("type_query", "send_message_to_driver")
            appendLong("order_id", orderId)
            appendLong("mid", mid)
            appendInt("type", type)
            appendString("text", data)
        }

        // Unlike load, this call goes through withRetry, with retryCount and a fixed 250L value.
        networkClient.newGetRequest(createRequestCall(RequestCategory.GENERAL), body)
            .withRetry(retryCount, 250L)
            .execute()
            .applyTo { mapSendMessageResponse(it) }
    }


}
