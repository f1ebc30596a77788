/*
 * Suspending step that passes each order state snapshot to the presenter's dispatchTrackingOrder.
 */
package com.zennomex.presentation.main.map.presenter

import app.order.state.OrderStateSnapshot

internal suspend fun attachViewSuspendLambda14(presenter: MainMapPresenterImpl, orderSnapshot: OrderStateSnapshot) { presenter.dispatchTrackingOrder(orderSnapshot) }
