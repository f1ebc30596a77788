package app.order.repository

import endpoint.Endpoint
import app.order.parser.AccelerationResponseParser
import app.order.result.AccelerationOffersResult
import app.requests.RequestBodyBuilder
import app.settings3.ExtendedServiceSource
import core.result.BaseResult
import network.httpclient.HttpClient
import network.httpclient.transform

internal class OrderAccelerationRepository(
    private val networkClient: HttpClient,
    requestsSpecificParamsExtended: ExtendedServiceSource
) : RequestBodyBuilder(requestsSpecificParamsExtended) {

    private val mapper: AccelerationResponseParser = AccelerationResponseParser()

    internal suspend fun acceptOffer(orderId: Long, driverId: String): BaseResult {
        val params = createRequest()
        params.addString("type_query", "accept_acceleration")
        params.addLong("order_id", orderId)
        params.addString("driver_id", driverId)
        return networkClient.request(getUrl(Endpoint.RequestGroup.GENERAL), params)
            .execute()
            .transform(mapper::obtainBaseResponse)
    }

    /**
     * Sends the order's acceleration offers request. The parser is also given orderId along with
     * the response.
     */
    internal suspend fun getOffers(orderId: Long, loadAcc2Price: Boolean): AccelerationOffersResult {
        val params = createRequest()
        params.addString("type_query", "get_acceleration")
        params.addLong("order_id", orderId)
        if (loadAcc2Price) {
            // The c_incr_2_0 flag is only sent when loadAcc2Price is true. Otherwise the request
            // carries just the type and order id.
            params.addInt("c_incr_2_0", 1)
        }
        return networkClient.request(getUrl(Endpoint.RequestGroup.GENERAL), params)
            .execute()
            .transform { mapper.parseAccelerationOffers(it, orderId) }
    }

    /**
     * Same request as setAccelerationPrice, with c_incr_2_0 = 1 also sent. Both use type_query
     * set_acceleration.
     */
    internal suspend fun setAcceleration2Price(orderId: Long, price: Int, retryCount: Int): BaseResult {
        val params = createRequest()
        params.addString("type_query", "set_acceleration")
        params.addLong("order_id", orderId)
        params.addInt("c_incr", price)
        params.addInt("c_incr_2_0", 1)
        return networkClient.request(getUrl(Endpoint.RequestGroup.GENERAL), params)
            .setRetry(retryCount, retryDelay = 500)
            .execute()
            .transform(mapper::obtainBaseResponse)
    }

    internal suspend fun setAccelerationPrice(orderId: Long, price: Int, retryCount: Int): BaseResult {
        val params = createRequest()
        params.addString("type_query", "set_acceleration")
        params.addLong("order_id", orderId)
        params.addInt("c_incr", price)
        return networkClient.request(getUrl(Endpoint.RequestGroup.GENERAL), params)
            .setRetry(retryCount, retryDelay = 500)
            .execute()
            .transform(mapper::obtainBaseResponse)
    }
}
