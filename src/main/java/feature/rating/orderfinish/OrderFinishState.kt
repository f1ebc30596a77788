/*
 * Bundles the order finish UI entity, next button state and tip text state into one value;
 * equality compares all three.
 */
package feature.rating.orderfinish

import coupon.factory.OrderFinishUiEntity

data class OrderFinishState(val orderFinishUiEntity: OrderFinishUiEntity,
                            val nextButtonState: NextButtonState,
                            val driverHappyTipSelectedTextState: DriverHappyTipTextState)
