package com.zennomex.presentation.main.mainfragment.root

import app.order.state.OrderWithState

// Body of the coroutine started from attachView for each tracked order update.
public suspend fun MainPresenterImpl.onAttachView(order: OrderWithState) {
    // Each tracked order update goes to onTrackingOrderUpdated together with this presenter.
    MainPresenterImpl.onTrackingOrderUpdated(this, order)
}
