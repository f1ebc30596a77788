/*
 * Holds an acceleration offer tied to an assigned driver, built from a startup action or a
 * driver-assigned push message. It mirrors AccelerationOfferData but carries driverId instead of
 * orderInCity.
 */
package app.order.dialog

import app.push.message.DriverAssignedMessage
import com.zennomex.presentation.entity.MainStartupAction
import tgf.core.constants.PaymentType

/**
 * Internal, so it is visible only within this module.
 */
internal class DriverAccelerationOffer(
    val orderId: Long,
    val cityId: Int,
    val paymentType: PaymentType,
    val firstPaymentPrice: Int,
    val accelerationPrice: Int,
    val driverId: String
) {
    companion object {
        fun fromStartupAction(action: MainStartupAction.ShowDriverAccelerationOffer) =
            DriverAccelerationOffer(
                orderId = action.orderId,
                cityId = action.orderCityId,
                paymentType = action.paymentType,
                firstPaymentPrice = action.firstPaymentPrice,
                accelerationPrice = action.accelerationPrice,
                driverId = action.driverId
            )

        /**
         * Same field mapping as fromStartupAction, with orderCityId feeding cityId.
         */
        fun fromMessage(message: DriverAssignedMessage) =
            DriverAccelerationOffer(
                orderId = message.orderId,
                cityId = message.orderCityId,
                paymentType = message.paymentType,
                firstPaymentPrice = message.firstPaymentPrice,
                accelerationPrice = message.accelerationPrice,
                driverId = message.driverId
            )
    }
}
