/*
 * Sends order action queries through the injected HTTP client to the GENERAL request group and
 * maps the replies with one UrlResponseParser. One query fetches a receipt response, and the other
 * reports that the client was notified. Both start from buildBody() with a type_query and the
 * order id before the request is created and executed.
 */
package order.repository

import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as applyTo
import app.order.parsing.UrlResponseParser
import app.requests.RequestBodyBuilder as BaseRepository
import endpoint.Endpoint.RequestGroup as RequestCategory
import app.settings.ClientSettings
import tgf.core.order.domain.entity.response.OrderReceiptResponse
import network.result.StatusResult
import java.util.concurrent.TimeUnit

internal class OrderActionsRepository constructor
    (private val networkClient: HttpClient2, requestsSpecificParamsExtended: ClientSettings) :
    BaseRepository(requestsSpecificParamsExtended) {

    private val mapper = UrlResponseParser()

    // Sent once with no retry; mapOrderReceipt turns the reply into an OrderReceiptResponse.
    internal suspend fun loadReceiptUrl(orderId: Long): OrderReceiptResponse {
        val query = buildBody()
            .addPart("type_query", "get_order_ofd_ticket")
            .addPart("order_id", orderId)

        return networkClient
            .getRequest(createRequestCall(RequestCategory.GENERAL), query)
            .execute()
            .applyTo(mapper::mapOrderReceipt)
    }

    // Passes retryCount and 250 to withRetry, a smaller second argument than the 500 used by the
    // acceleration set calls.
    internal suspend fun sendClientNotified(orderId: Long, retryCount: Int): StatusResult {
        val query = buildBody()
            .addPart("type_query", "client_notified")
            .addPart("order_id", orderId)

        return networkClient
            .getRequest(createRequestCall(RequestCategory.GENERAL), query)
            .withRetry(retryCount, 250)
            .execute()
            .applyTo(mapper::obtainBaseResponse)
    }

    companion object {
        private val ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1)
    }
}
