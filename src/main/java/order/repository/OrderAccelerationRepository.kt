/*
 * Builds order acceleration queries and sends them through the injected HTTP client to the GENERAL
 * request group. One parser instance turns each reply into a typed result. Each method starts from
 * buildBody(), adds a type_query name and the order id, then adds the parts its operation needs.
 * The query is complete before the request call is created and executed. Fetching offers hands the
 * order id on to the parser; the two set calls can be retried, while the accept call is sent once.
 */
package order.repository

import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as applyTo
import app.order.parsing.AccelerationOffersParser
import app.order.response.AccelerationOffersResponse
import app.requests.RequestBodyBuilder as BaseRepository
import endpoint.Endpoint.RequestGroup as RequestCategory
import app.settings.ClientSettings
import org.json.JSONObject
import tgf.core.network.common.response.BaseResponse
import network.result.StatusResult

internal class OrderAccelerationRepository constructor
    (private val networkClient: HttpClient2, requestsSpecificParamsExtended: ClientSettings) :
    BaseRepository(requestsSpecificParamsExtended) {

    // One parser serves every method: getOffers uses parseAccelerationOffers, and the other
    // methods use obtainBaseResponse.
    private val mapper = AccelerationOffersParser()

    internal suspend fun getOffers(
        orderId: Long,
        loadAcc2Price: Boolean
    ): AccelerationOffersResponse {
        val query = buildBody()
            .addPart("type_query", "get_acceleration")
            .addPart("order_id", orderId)

        // The c_incr_2_0 flag is added only on request, so with loadAcc2Price false the query
        // carries just type_query and order_id.
        if (loadAcc2Price) {
            query.addPart("c_incr_2_0", 1)
        }

        return networkClient
            .getRequest(createRequestCall(RequestCategory.GENERAL), query)
            .execute()
            .applyTo { response: BaseResponse<JSONObject> -> mapper.parseAccelerationOffers(response, orderId) }
    }

    // Builds the same query as setAccelerationPrice plus c_incr_2_0 set to 1, and both are retried
    // with retryCount and 500 passed to withRetry.
    internal suspend fun setAcceleration2Price(
        orderId: Long,
        price: Int,
        retryCount: Int
    ): StatusResult {
        val query = buildBody()
            .addPart("type_query", "set_acceleration")
            .addPart("order_id", orderId)
            .addPart("c_incr", price)
            .addPart("c_incr_2_0", 1)

        return networkClient
            .getRequest(createRequestCall(RequestCategory.GENERAL), query)
            .withRetry(retryCount, 500)
            .execute()
            .applyTo(mapper::obtainBaseResponse)
    }

    internal suspend fun setAccelerationPrice(
        orderId: Long,
        price: Int,
        retryCount: Int
    ): StatusResult {
        val query = buildBody()
            .addPart("type_query", "set_acceleration")
            .addPart("order_id", orderId)
            .addPart("c_incr", price)

        return networkClient
            .getRequest(createRequestCall(RequestCategory.GENERAL), query)
            .withRetry(retryCount, 500)
            .execute()
            .applyTo(mapper::obtainBaseResponse)
    }

    // This request has no withRetry step, unlike the two set calls, so it is executed a single
    // time.
    internal suspend fun acceptOffer(orderId: Long, driverId: String): StatusResult {
        val query = buildBody()
            .addPart("type_query", "accept_acceleration")
            .addPart("order_id", orderId)
            .addPart("driver_id", driverId)

        return networkClient
            .getRequest(createRequestCall(RequestCategory.GENERAL), query)
            .execute()
            .applyTo(mapper::obtainBaseResponse)
    }
}
