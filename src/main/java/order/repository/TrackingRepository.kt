/*
 * Fetches an order's tracking state and toggles GPS tracking through HTTP GET queries. Both public
 * state methods lead into one private builder, which adds the order code and transaction id only
 * when they are set. Every request uses the general request group and runs to completion inside
 * the suspend call. A single shared mapper then turns the result into a typed response.
 */
package order.repository

import network.httpclient.HttpClient as HttpClient2
import network.httpclient.transform as applyTo
import app.order.parsing.OrderStateMapper
import app.order.response.OrderStateResponse
import app.requests.RequestBodyBuilder as BaseRepository
import endpoint.Endpoint.RequestGroup as RequestCategory
import app.configuration.CrossCitySettingsInteractor
import requestparams.ClientSettings
import requestparams.FlagConverter
import network.result.StatusResult

class TrackingRepository(
    private val networkClient: HttpClient2,
    requestsSpecificParamsExtended: ClientSettings,
    crossCitySettingsInteractor: CrossCitySettingsInteractor
) : BaseRepository(requestsSpecificParamsExtended) {
    /**
     * Built once per repository from the cross-city settings and used for both the state and the
     * GPS responses.
     */
    private val responseMapper =
        OrderStateMapper(
            crossCitySettingsInteractor
        )

    /**
     * Always passes a null order code. If transId is omitted it stays -1, so no trans_id parameter
     * is sent.
     */
    suspend fun getOrderState(
        orderId: Long,
        orderCityId: Int,
        driverType: Int,
        transId: Long = -1
    ) =
        getOrderStateImp(orderId, null, orderCityId, driverType, transId)

    /**
     * Same as getOrderState, but it can also send an order code when one is given.
     */
    suspend fun getOrderStateWithCode(
        orderId: Long,
        orderCode: String?,
        orderCityId: Int,
        driverType: Int,
        transId: Long = -1
    ) = getOrderStateImp(orderId, orderCode, orderCityId, driverType, transId)

    private suspend fun getOrderStateImp(
        orderId: Long,
        orderCode: String?,
        orderCityId: Int,
        driverType: Int,
        transId: Long
    ): OrderStateResponse {
        // The fixed parameters are always sent. order_code and trans_id are appended after them
        // only when present.
        val query = createQuery().apply {
            appendString("type_query", "car_position")
            appendInt("union_qry", 1)
            appendLong("order_id", orderId)
            appendInt("city", orderCityId)
            appendInt("type_driver", driverType)
            appendInt("v", 2)
            appendInt("zlib", 1)
            // isNullOrEmpty also drops an empty code, so a blank value is never sent.
            if (!orderCode.isNullOrEmpty()) {
                appendString("order_code", orderCode)
            }
            // A negative transId means "not set"
            if (transId >= 0) {
                // Zero counts as set: transId 0 is sent, while the default -1 is not.
                appendLong("trans_id", transId)
            }
        }

        // The call runs to completion before the result is mapped. The order id and city are
        // passed to the mapper along with the raw response.
        val result = networkClient.get(createRequestCall(RequestCategory.GENERAL), query).execute()
        return result.applyTo { responseMapper.mapOrderState(it, orderId, orderCityId) }
    }

    suspend fun setGPSTracking(orderId: Long, active: Boolean): StatusResult {
        val query = createQuery().apply {
            appendString("type_query", "set_gps_tracking")
            // FlagConverter turns the boolean into the integer sent as the gps parameter.
            appendInt(
                "gps",
                FlagConverter.convert(
                    active
                )
            )
            appendLong("order_id", orderId)
        }

        val result = networkClient.get(createRequestCall(RequestCategory.GENERAL), query).execute()
        // Only a base status is mapped here; no order state is parsed for this query.
        return result.applyTo { responseMapper.obtainBaseResponse(it) }
    }
}
