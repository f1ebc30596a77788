package app.orderhistory

import historyorder.HistoryButtonAction
import historyorder.HistoryOrderModels.ButtonClickFrom

/**
 * Card callbacks. mapSnapshot is null when the card's map was not ready at tap time.
 */
class OrderCardListeners(

    val onCardClick: (orderId: Long, position: Int, mapSnapshot: ByteArray?) -> Unit,

    val onLeftButtonClick: (ButtonClickFrom, leftAction: HistoryButtonAction) -> Unit,

    val onRightButtonClick: (ButtonClickFrom, rightAction: HistoryButtonAction) -> Unit,

    val onDeleteButtonClick: (ButtonClickFrom) -> Unit,

    val onRepeatButtonClick: (ButtonClickFrom) -> Unit
)
