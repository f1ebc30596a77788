/*
 * Bundles what order tracking returns: the order draft, its TariffPrice, payment split, user
 * status, the raw request string and JSON response, and flags for upcoming orders and forced
 * tracking start. Two factories build failure results that fill every other field with a neutral
 * value: zero IDs and minutes, an empty auctionOrderId, ClientStatus.NORMAL, false flags and null
 * objects.
 */
package app.order.response

import app.order2.PaymentSplitter.PaymentSplit
import app.order.error.PaymentError
import app.tariff.calculation.TariffPrice
import app.taxi.ClientStatus
import network.result.StatusResult
import org.json.JSONObject
import result.ResultStatus
import tgf.core.order.domain.entity.preparing.OrderDraft

class OrderTrackingResponse(
    status: ResultStatus,
    apiError: PaymentError?,
    val orderId: Long,
    private val auctionOrderId: String,
    private val autopilotStartsMinutes: Int,
    private val userId: Long,
    private val userStatus: ClientStatus,
    val isUpcomingOrder: Boolean,
    val forceStartOrderTracking: Boolean,
    val order: OrderDraft?,
    val price: TariffPrice?,
    val realOrderPayments: PaymentSplit?,
    val expiredPromoId: String?,
    val request: String?,
    val response: JSONObject?,
    private val noticeKey: String?
) : StatusResult(status, apiError) {

    companion object {
        /**
         * Uses the given error as it is, so the failure may have no error object.
         */
        fun createError(error: PaymentError?): OrderTrackingResponse {
            return OrderTrackingResponse(
                ResultStatus.ERROR, error, 0L, "", 0, 0L, ClientStatus.NORMAL,
                false, false, null, null, null, null, null, null,
                null
            )
        }

        /**
         * Copies only the error from another StatusResult; the status is always ERROR, whatever
         * the source's status was.
         */
        fun createErrorFrom(response: StatusResult): OrderTrackingResponse {
            return OrderTrackingResponse(
                ResultStatus.ERROR, response.error, 0L, "", 0, 0L, ClientStatus.NORMAL,
                false, false, null, null, null, null, null, null,
                null
            )
        }
    }
}
