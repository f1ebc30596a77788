/*
 * Sends the order-acceleration requests (fetch offers, accept one, set a price) and turns each
 * reply into a result object. Every method starts from the inherited buildBody(), adds a
 * type_query value and the order id, then sends it as a WithEncryptionRequest in the GENERAL
 * request group. AccelerationResponseParser, held in one field for the whole class, maps each
 * response. The two price setters differ only in the extra c_incr_2_0 flag, the same flag
 * getOffers adds on request.
 */
package app.order.repository

import endpoint.Endpoint
import request.encryption.WithEncryptionRequest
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

    /**
     * Sends no retry setting, unlike the price setters, and parses the reply with the same
     * toResult as those setters.
     */
    internal suspend fun acceptOffer(orderId: Long, driverId: String): BaseResult {
        val params = buildBody()
        params.appendString("type_query", "accept_acceleration")
        params.appendLong("order_id", orderId)
        params.appendString("driver_id", driverId)
        return networkClient.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), params)
            .execute()
            .transform(mapper::toResult)
    }

    /**
     * The order id also goes to the parser, so the parsed offers are tied to the order they were
     * asked for.
     */
    internal suspend fun getOffers(orderId: Long, loadAcc2Price: Boolean): AccelerationOffersResult {
        val params = buildBody()
        params.appendString("type_query", "get_acceleration")
        params.appendLong("order_id", orderId)
        // When loadAcc2Price is false the c_incr_2_0 key is left out of the body entirely rather
        // than sent as 0.
        if (loadAcc2Price) {
            params.appendInt("c_incr_2_0", 1)
        }
        return networkClient.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), params)
            .execute()
            .transform { mapper.parseAccelerationOffers(it, orderId) }
    }

    /**
     * Identical to setAccelerationPrice except that c_incr_2_0 is always sent as 1.
     */
    internal suspend fun setAcceleration2Price(orderId: Long, price: Int, retryCount: Int): BaseResult {
        val params = buildBody()
        params.appendString("type_query", "set_acceleration")
        params.appendLong("order_id", orderId)
        params.appendInt("c_incr", price)
        params.appendInt("c_incr_2_0", 1)
        return networkClient.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), params)
            .setRetry(retryCount, 500L)
            .execute()
            .transform(mapper::toResult)
    }

    internal suspend fun setAccelerationPrice(orderId: Long, price: Int, retryCount: Int): BaseResult {
        val params = buildBody()
        params.appendString("type_query", "set_acceleration")
        params.appendLong("order_id", orderId)
        params.appendInt("c_incr", price)
        return networkClient.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), params)
            .setRetry(retryCount, 500L)
            .execute()
            .transform(mapper::toResult)
    }
}
