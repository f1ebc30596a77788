/*
 * Immutable screen state that bundles the order finish entity, the next button state and the
 * driver tip text state, so one part changes through copy.
 */
package app.rating2

import coupon.factory.OrderFinishUiEntity
import feature.rating.orderfinish.DriverHappyTipTextState as DriverHappyTipSelectedTextState

data class OrderFinishState(
    val orderFinishUiEntity: OrderFinishUiEntity,
    val nextButtonState: NextButtonState,
    val driverHappyTipSelectedTextState: DriverHappyTipSelectedTextState
)
