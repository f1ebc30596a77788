/*
 * Turns the network reply to an order request into an OrderTrackingResult. On a success with data,
 * it reads the status and fields from the JSON and derives flags from the order draft, the
 * cross-city checker and the city settings. Otherwise it returns an error result whose fields are
 * zero or null, with the error mapped from the whole response. Status and error mapping come from
 * the inherited BaseResponseMapper helpers.
 */
package app.order.parser

import app.order.result.OrderTrackingResult
import app.order2.CrossCityChecker
import app.order2.PaymentSplitter
import app.tariff.TariffPrice
import app.tips.mapper.BaseResponseMapper
import app.configuration.CitySettingsInteractor
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject
import payments.ClientStatus
import tgf.core.constants.PaymentType
import tgf.core.order.domain.entity.preparing.NearOrderTime
import tgf.core.order.domain.entity.preparing.OrderDraft

/**
 * Holds only its two injected collaborators, so one instance can parse any number of responses.
 */
class OrderConfirmationParser(
    private val autopilotHelper: CrossCityChecker,
    private val citySettingsInteractor: CitySettingsInteractor
): BaseResponseMapper() {

    fun parseOrderResponse(
        request: String?,
        response: NetworkResult<JSONObject>,
        order: OrderDraft,
        price: TariffPrice?,
        realOrderPayments: PaymentSplitter.PaymentSplit
    ): OrderTrackingResult {
        (response as? SuccessResult)?.data?.let {
            // Parsed once, because both flags below need an OK status.
            val status = parseStatus(it)
            // Cross-city is checked only for OK responses, and it turns off isUpcomingOrder
            // below.
            val isCrossCity = status == ResultStatus.OK && autopilotHelper.isCrossCityPreparingOrder(order)
            // True when a business card is attached but the payment type is not BUSINESS_CARD; it
            // goes to mapJson as its third argument.
            val isCompanyBalance = (order.payment.paymentType != PaymentType.BUSINESS_CARD) && order.businessCard != null
            // Only immediate orders in cities with the setting enabled wait for an offer
            val isWaitForOffer = if (status == ResultStatus.OK) order.date.let {
                // A missing settings object counts as the setting being off, and any date that is
                // not a NearOrderTime gives false.
                if (it is NearOrderTime) it.isImmediate() && (citySettingsInteractor.getSettings()?.forcedShowRadarForNearTime ?: false) else false
            } else false

            // Both ids come from "order_id": with 123, orderId is 123 and auctionOrderId is "123",
            // while an absent key gives 0 and "". Empty notice or transaction strings become null.
            return OrderTrackingResult(
                status = status,
                apiError = mapJson(it, null, isCompanyBalance),
                orderId = it.optLong("order_id", 0),
                auctionOrderId = it.optString("order_id"),
                autopilotStartsMinutes = it.optInt("ap_time"),
                userId = it.optLong("user_id"),
                userStatus = parseModel(it),
                isUpcomingOrder = !isCrossCity,
                forceStartOrderTracking = isWaitForOffer,
                order = order,
                price = price,
                realOrderPayments = realOrderPayments,
                expiredPromoId = it.optString("exp_promo"),
                request = request,
                response = it,
                noticeKey = it.optString("notice").let { s -> if (s.isEmpty()) null else s },
                payTransactionId = it.optString("order_bank_card_trans").let { s -> if (s.isEmpty()) null else s }
            )
        }

        // Reached for a non-success response or null data; the error comes from the response
        // itself and the order is not marked upcoming.
        return OrderTrackingResult(
            status = ResultStatus.ERROR,
            apiError = mapResponse(response),
            orderId = 0,
            auctionOrderId = "",
            autopilotStartsMinutes = 0,
            userId = 0,
            userStatus = ClientStatus.NORMAL,
            isUpcomingOrder = false,
            forceStartOrderTracking = false,
            order = null,
            price = null,
            realOrderPayments = null,
            expiredPromoId = null,
            request = null,
            response = null,
            noticeKey = null,
            payTransactionId = null,
        )
    }

}
