/*
 * Holds the result of starting order tracking: order and user ids, client status, draft, price,
 * payment split, promo, raw request and JSON response, and payment transaction id. Both factories
 * build the same failure shape, status ERROR with every value zeroed, emptied or null, and differ
 * only in where the PaymentError comes from.
 */
package app.order.result

import app.order2.PaymentSplitter
import app.tariff.TariffPrice
import core.result.BaseResult
import network.result.ResultStatus
import org.json.JSONObject
import payment.errors.PaymentError
import payments.ClientStatus
import tgf.core.order.domain.entity.preparing.OrderDraft

/**
 * A successful result is built through this constructor directly; every nullable field may be null
 * even then.
 */
class OrderTrackingResult(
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
        val realOrderPayments: PaymentSplitter.PaymentSplit?,
        val expiredPromoId: String?,
        val request: String?,
        val response: JSONObject?,
        private val noticeKey: String?,
        val payTransactionId: String?) : BaseResult(status, apiError)
{
    companion object
    {
        // Positional arguments set orderId, autopilotStartsMinutes and userId to 0, auctionOrderId
        // to an empty string and userStatus to ClientStatus.NORMAL; the error may be null.
        fun createError(error: PaymentError?): OrderTrackingResult
        {
            return OrderTrackingResult(
                    ResultStatus.ERROR, error, 0, "", 0, 0, ClientStatus.NORMAL,
                    isUpcomingOrder = false,
                    forceStartOrderTracking = false,
                    order = null,
                    price = null,
                    realOrderPayments = null,
                    expiredPromoId = null,
                    request = null,
                    response = null,
                    noticeKey = null,
                    payTransactionId = null)
        }

        // Copies only response.error; the status is always ERROR, even when response itself
        // reports OK, so callers lose every other value of response.
        fun createFromResponse(response: BaseResult): OrderTrackingResult
        {
            return OrderTrackingResult(
                    ResultStatus.ERROR, response.error, 0, "", 0, 0, ClientStatus.NORMAL,
                    isUpcomingOrder = false,
                    forceStartOrderTracking = false,
                    order = null,
                    price = null,
                    realOrderPayments = null,
                    expiredPromoId = null,
                    request = null,
                    response = null,
                    noticeKey = null,
                    payTransactionId = null
            )
        }
    }
}
