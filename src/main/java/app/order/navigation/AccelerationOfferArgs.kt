/*
 * Holds the arguments for an acceleration offer on an order, built from a startup action or from
 * an order-created push. Both factories copy the same six fields and rename orderCityId to cityId.
 */
package app.order.navigation

import com.zennomex.presentation.entity.MainStartupAction.ShowAcceleration2Offer
import app.order.message.OrderCreatedPush
import tgf.core.constants.PaymentType

class AccelerationOfferArgs(
    val orderId: Long,
    val cityId: Int,
    val paymentType: PaymentType,
    val firstPaymentPrice: Int,
    val accelerationPrice: Int,
    val orderInCity: Boolean
) {
    companion object {
        fun fromStartupAction(startupAction: ShowAcceleration2Offer) = with(startupAction) {
            // return@with only yields the constructed value from the with block, so both factories
            // behave alike.
            return@with AccelerationOfferArgs(
                orderId,
                orderCityId,
                paymentType,
                firstPaymentPrice,
                accelerationPrice,
                orderInCity
            )
        }

        fun fromMessage(message: OrderCreatedPush) = with(message) {
            AccelerationOfferArgs(
                orderId,
                orderCityId,
                paymentType,
                firstPaymentPrice,
                accelerationPrice,
                orderInCity
            )
        }
    }
}
