/*
 * Suspending callable wrapper that passes each order mode to the presenter's onOrderModeChanged.
 */
package com.zennomex.presentation.main.map.presenter

import tgf.core.order.domain.entity.OrderMode

private class OrderModeChangedReference(private val receiver: MainMapPresenterImpl) {
    suspend operator fun invoke(p1: OrderMode) =
        receiver.onOrderModeChanged(p1)
}
