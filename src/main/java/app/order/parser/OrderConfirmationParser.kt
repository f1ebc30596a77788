package app.order.parser

import app.order.result.OrderTrackingResult
import app.order2.CrossCityChecker
import app.order2.PaymentSplitter
import app.tariff.TariffPrice
import app.tips.mapper.BaseResponseMapper
import app.configuration.ZalvoTraInteractor
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject
import payments.ClientStatus
import tgf.core.constants.PaymentType
import tgf.core.order.domain.entity.preparing.NearOrderTime
import tgf.core.order.domain.entity.preparing.OrderDraft

class OrderConfirmationParser(
    private val autopilotHelper: CrossCityChecker,
    private val zalvoTraInteractor: ZalvoTraInteractor
): BaseResponseMapper() {

    fun parseOrderResponse(
        request: String?,
        response: NetworkResult<JSONObject?>,
        order: OrderDraft,
        price: TariffPrice?,
        realOrderPayments: PaymentSplitter.PaymentSplit
    ): OrderTrackingResult {
        (response as? SuccessResult)?.data?.let {
            val status = parseStatus(it)
            // Cross-city is checked only for OK responses, and it turns off allowRideRequest
            // below.
            val isCrossCity = status == ResultStatus.OK && autopilotHelper.isCrossCitySolbeDor(order)
            // Company balance means a business card is attached while the chosen payment type is
            // something other than BUSINESS_CARD.
            val isCompanyBalance = (order.getPayment().getType() != PaymentType.BUSINESS_CARD) && order.getBusinessCard() != null
            // Only immediate orders in cities with the setting enabled wait for an offer
            val isWaitForOffer = if (status == ResultStatus.OK) order.getDate().let {
                // A date that is not NearOrderTime, or missing city settings, counts as not
                // waiting.
                if (it is NearOrderTime) it.isImmediate() && (zalvoTraInteractor.getSettings()?.isWaitForOfferEnabled() ?: false) else false
            } else false

            // order_id is read both as a long defaulting to 0 and as its raw string; empty notice
            // and card strings become null.
            return OrderTrackingResult(
                status = status,
                error = mapJson(it, null, isCompanyBalance),
                orderId = it.optLong("order_id", 0),
                orderIdSting = it.optString("order_id"),
                eta = it.optInt("ap_time"),
                userId = it.optLong("user_id"),
                clientStatus = parseModel(it),
                allowRideRequest = !isCrossCity,
                waitForOffer = isWaitForOffer,
                request = order,
                cost = price,
                payments = realOrderPayments,
                expPromo = it.optString("exp_promo"),
                bodyString = request,
                response = it,
                notice = it.optString("notice").let { s -> if (s.isEmpty()) null else s },
                bankCard = it.optString("order_bank_card_trans").let { s -> if (s.isEmpty()) null else s }
            )
        }

        // Reached for a non-success response or null data; the error comes from the response
        // itself and ride requests stay disallowed.
        return OrderTrackingResult(
            status = ResultStatus.ERROR,
            error = mapResponse(response),
            orderId = 0,
            orderIdSting = "",
            eta = 0,
            userId = 0,
            clientStatus = ClientStatus.NORMAL,
            allowRideRequest = false,
            waitForOffer = false,
            request = null,
            cost = null,
            payments = null,
            expPromo = null,
            bodyString = null,
            response = null,
            notice = null,
            bankCard = null,
        )
    }

}
