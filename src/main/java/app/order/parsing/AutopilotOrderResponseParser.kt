/*
 * Turns the server reply to an autopilot order request into an OrderTrackingResponse. A successful
 * result with a JSON body is read field by field and combined with the caller's draft, price
 * estimate and payment split. Any other result becomes a response with status ERROR and zero,
 * empty or null fields. The timing flags come from the parsed status, the cross-city check on the
 * draft and the current city settings.
 */
package app.order.parsing

import app.order2.CrossCityChecker as OrderTimingCheck
import app.order2.PaymentSplitter
import app.order.response.OrderTrackingResponse
import app.taxi.ClientStatus
import app.tariff.calculation.TariffPrice
import app.configuration.CitySettingsInteractor
import payment.network.ResponseMapper
import result.Result2
import result.ResultStatus
import result.SuccessResult
import org.json.JSONObject
import tgf.core.constants.PaymentType
import tgf.core.order.domain.entity.preparing.NearOrderTime
import tgf.core.order.domain.entity.preparing.OrderDraft

class AutopilotOrderResponseParser(
    private val autopilotHelper: OrderTimingCheck,
    private val citySettingsInteractor: CitySettingsInteractor,
): ResponseMapper() {

    fun parseAutopilotOrder(
        request: String?,
        response: Result2<JSONObject>,
        order: OrderDraft,
        price: TariffPrice?,
        realOrderPayments: PaymentSplitter.PaymentSplit,
    ): OrderTrackingResponse {
        (response as? SuccessResult)?.response?.let { response ->
            val status = parseStatus(response)
            val isOrderInSoon = status == ResultStatus.OK 
                    && autopilotHelper.isCrossCityPreparingOrder(order)
            // Being the negation, this flag is also true for every non-OK status.
            val isOrderInFuture = !isOrderInSoon
            val hasCard = with(order) {
                // True only when a business card is attached but the payment type is not
                // BUSINESS_CARD. The value is passed to parseError as ignoreCard.
                payment.type != PaymentType.BUSINESS_CARD && businessCard != null
            }
            // Gives false when the status is not OK, when the date is not a NearOrderTime or when
            // the city settings are null.
            val needForceShowRadarForNearOrder = status == ResultStatus.OK
                    && (order.date as? NearOrderTime)?.isNear == true
                    && citySettingsInteractor.getCurrentSettings()?.isForcedShowRadarForNearTimeOrder == true
            val error = parseError(response, ignoreCard = hasCard)
            // The org.json opt calls fall back to 0 or an empty string for a missing key, so an
            // orderId of 0 with an empty orderIdString means no id came back.
            val orderId = response.optLong("order_id", 0)
            val orderIdString = response.optString("order_id")
            val estimatedTime = response.optInt("ap_time")
            val userId = response.optLong("user_id")
            val bonusPaymentInfo = parseBonusInfo(response)
            val discountCode = response.optString("exp_promo")
            // An empty notice is stored as null.
            val notice = response.optString("notice").takeIf { it.isNotEmpty() }

            return OrderTrackingResponse(
                status = status,
                error = error,
                orderId = orderId,
                orderIdString = orderIdString,
                estimatedTime = estimatedTime,
                userId = userId,
                bonusPaymentInfo = bonusPaymentInfo,
                isOrderInFuture = isOrderInFuture,
                needForceShowRadarForNearOrder = needForceShowRadarForNearOrder,
                preparingOrder = order,
                estimationData = price,
                realOrderPayments = realOrderPayments,
                discountCode = discountCode,
                request = request,
                response = response,
                notice = notice,
            )
        }
        // Reached for non-success results and for a success whose body is null.
        return OrderTrackingResponse(
            status = ResultStatus.ERROR,
            error = parseResponseError(response),
            orderId = 0,
            orderIdString = "",
            estimatedTime = 0,
            userId = 0,
            bonusPaymentInfo = ClientStatus.NORMAL,
            isOrderInFuture = false,
            needForceShowRadarForNearOrder = false,
            preparingOrder = null,
            estimationData = null,
            realOrderPayments = null,
            discountCode = null,
            request = null,
            response = null,
            notice = null,
        )
    }
}
