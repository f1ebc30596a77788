/*
 * Holds the arguments for a driver acceleration offer, built from a startup action or from a
 * driver-assigned push. Both factories copy the same six fields, map orderCityId to cityId and
 * carry driverId.
 */
package app.order.navigation

import app.order.message.DriverAssignedPush
import com.zennomex.presentation.entity.MainStartupAction.ShowDriverAccelerationOffer
import tgf.core.constants.PaymentType

class DriverAccelerationOfferArgs(
    val orderId: Long,
    val cityId: Int,
    val paymentType: PaymentType,
    val firstPaymentPrice: Int,
    val accelerationPrice: Int,
    val driverId: String
) {
    companion object {
        fun fromStartupAction(startupAction: ShowDriverAccelerationOffer) = with(startupAction) {
            DriverAccelerationOfferArgs(
                orderId,
                orderCityId,
                paymentType,
                firstPaymentPrice,
                accelerationPrice,
                driverId
            )
        }

        fun fromMessage(message: DriverAssignedPush) = with(message) {
            DriverAccelerationOfferArgs(
                orderId,
                orderCityId,
                paymentType,
                firstPaymentPrice,
                accelerationPrice,
                driverId
            )
        }
    }
}
