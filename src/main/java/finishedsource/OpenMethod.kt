package finishedsource

import app.main.MainScreenState
import app.orders2.OrderEvent

/**
 * How the finished-order screen was reached from the main screen: while an order was being
 * followed there it opens from that active order, otherwise from the app's opening.
 */
fun MainScreenState.toOpenMethod(): OrderEvent =
    if (isAfterOrderPlaced) OrderEvent.ACTIVE_ORDER else OrderEvent.APP_OPEN
