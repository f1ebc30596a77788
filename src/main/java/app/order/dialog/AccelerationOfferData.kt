/*
 * Carries the details of an acceleration offer for a placed order, built either from a startup
 * action or from an order-placed push message.
 */
package app.order.dialog

import app.push.message.OrderPlacedMessage
import com.zennomex.presentation.entity.MainStartupAction
import tgf.core.constants.PaymentType

/**
 * A plain class rather than a data class, so instances compare by identity and get no generated
 * copy or equals.
 */
class AccelerationOfferData(
    val orderId: Long,
    val cityId: Int,
    val paymentType: PaymentType,
    val firstPaymentPrice: Int,
    val accelerationPrice: Int,
    val orderInCity: Boolean
) {
    companion object {
        /**
         * Copies each field across unchanged, except that orderCityId is renamed to cityId.
         */
        fun fromStartupAction(action: MainStartupAction.ShowAcceleration2Offer) =
            AccelerationOfferData(
                orderId = action.orderId,
                cityId = action.orderCityId,
                paymentType = action.paymentType,
                firstPaymentPrice = action.firstPaymentPrice,
                accelerationPrice = action.accelerationPrice,
                orderInCity = action.orderInCity
            )

        /**
         * Same mapping as fromStartupAction, but orderInCity is read from orderInCity on the
         * message.
         */
        fun fromMessage(message: OrderPlacedMessage) =
            AccelerationOfferData(
                orderId = message.orderId,
                cityId = message.orderCityId,
                paymentType = message.paymentType,
                firstPaymentPrice = message.firstPaymentPrice,
                accelerationPrice = message.accelerationPrice,
                orderInCity = message.orderInCity
            )
    }
}
