/*
 * Suspending callable that forwards each order mode it receives to the presenter's
 * onOrderModeChanged.
 */
package com.zennomex.presentation.main.map.presenter

import tgf.core.order.domain.entity.OrderMode

internal class OrderModeHandler(private val receiver: MainMapPresenterImpl) {
    suspend operator fun invoke(orderMode: OrderMode) {
        receiver.onOrderModeChanged(orderMode)
    }
}
