/*
 * Coroutine body that, when run, hands the order with state captured at construction to the
 * presenter's onTrackingOrder.
 */
package com.zennomex.presentation.main.map.presenter

import kotlinx.coroutines.CoroutineScope
import app.order.state.OrderWithState

internal class AttachViewSecondBranchCoroutine(private val presenter: MainMapPresenterImpl, private val it: OrderWithState) {
    suspend fun run(coroutineScope: CoroutineScope) {
        presenter.onTrackingOrder(it)
    }
}
