/*
 * Fetches an order's state and the driver's car position from the server, and turns GPS tracking
 * on or off for an order. Each public call builds a parameter body with the inherited buildBody
 * and sends it through the HttpClient as an encrypted request in the GENERAL group. The response
 * is then handed to one shared CarPositionParser inside transform. The two order-state entry
 * points differ only in whether an order code is passed, and both end in getOrderStateImp.
 */
package app.order.repository

import app.configuration.CrossCitySettingsInteractor
import endpoint.Endpoint
import request.encryption.WithEncryptionRequest
import app.order.parser.CarPositionParser
import app.order.result.CarPositionResult
import app.order.result.OrderStateResult
import app.requests.RequestBodyBuilder
import app.settings3.ExtendedServiceSource
import app.settings3.toInt
import network.httpclient.HttpClient
import network.httpclient.transform
import core.result.BaseResult

class TrackingRepository(
    private val networkClient: HttpClient,
    requestsSpecificParamsExtended: ExtendedServiceSource,
    crossCitySettingsInteractor: CrossCitySettingsInteractor
) : RequestBodyBuilder(requestsSpecificParamsExtended) {

    /**
     * One parser, built from the cross-city settings, maps all three kinds of response. The
     * order-state path also passes it the order id and city.
     */
    private val responseMapper = CarPositionParser(crossCitySettingsInteractor)

    /**
     * Passes a null order code, so no order_code field is sent. The default transId of -1 leaves
     * trans_id out of the body.
     */
    suspend fun getOrderState(orderId: Long,  orderCityId: Int, driverType: Int, transId: Long = -1) =
        getOrderStateImp(orderId, null, orderCityId, driverType, transId)

    suspend fun getOrderStateWithCode(
        orderId: Long, orderCode: String?,
        orderCityId: Int, driverType: Int,
        transId: Long = -1
    ): OrderStateResult =
        getOrderStateImp(orderId, orderCode, orderCityId, driverType, transId)

    private suspend fun getOrderStateImp(
        orderId: Long,
        orderCode: String?,
        orderCityId: Int,
        driverType: Int,
        transId: Long
    ): OrderStateResult {
        // run returns the builder itself through the trailing this, so builder is the body and not
        // the result of the last append call.
        val builder = buildBody().run {
            appendString("type_query", "car_position")
            appendInt("union_qry", 1)
            appendLong("order_id", orderId)
            appendInt("city", orderCityId)
            appendInt("type_driver", driverType)
            appendInt("v", 2)
            appendInt("zlib", 1)
            // A null or empty code is skipped, so getOrderStateWithCode with "" sends the same
            // body as getOrderState.
            orderCode?.takeIf {
                it.isNotEmpty()
            }?.also {
                appendString("order_code", it)
            }
            // Any negative transId, such as the default -1, omits trans_id. 0 and above is sent.
            if (transId >= 0) appendLong("trans_id", transId)
            this
        }

        return networkClient.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), builder).execute().transform {
            responseMapper.parseOrderState(it, orderId, orderCityId)
        }
    }

    /**
     * Getting driver position
     */
    suspend fun getCarPosition(orderId: Long,  transId: Long = -1): CarPositionResult {

        val builder = buildBody().run {
            appendString("type_query", "car_position2")
            appendLong("order_id", orderId)
            appendInt("v", 2)
            appendInt("zlib", 1)
            if (transId >= 0) appendLong("trans_id", transId)
            this
        }
        return networkClient.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), builder).execute()
            .transform {
                responseMapper.parseCarPosition(it, orderId)
            }
    }

    /**
     * Setting GPS Tracker state
     */
    suspend fun setGPSTracking(orderId: Long, active: Boolean): BaseResult {

        // apply returns the receiver, giving the same result as the run-then-this pattern used by
        // the other two builders.
        val builder = buildBody().apply {
            appendString("type_query", "set_gps_tracking")
            appendInt("gps", active.toInt())
            appendLong("order_id", orderId)
        }
        return networkClient.newBodyRequest(WithEncryptionRequest(Endpoint.RequestGroup.GENERAL), builder).execute()
            .transform {
                responseMapper.toResult(it)
            }
    }

}
