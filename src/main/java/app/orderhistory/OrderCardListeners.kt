/*
 * Bundles the callbacks an order history card fires for a card tap (with an optional map
 * snapshot), the two action buttons, delete and repeat, each carrying the order id and adapter
 * position.
 */
package app.orderhistory

import app.order.map.TripAction as HistoryButtonAction
import app.order.map.OrderRef.WithPosition as ButtonClickFrom

class OrderCardListeners(

    val onCardClick: (orderId: Long, position: Int, mapSnapshot: ByteArray?) -> Unit,

    val onLeftButtonClick: (ButtonClickFrom, leftAction: HistoryButtonAction) -> Unit,

    val onRightButtonClick: (ButtonClickFrom, rightAction: HistoryButtonAction) -> Unit,

    val onDeleteButtonClick: (ButtonClickFrom) -> Unit,

    val onRepeatButtonClick: (ButtonClickFrom) -> Unit
)
