package com.zennomex.presentation.main.mainfragment.root

import app.order.calculation2.PreparingOrderWithChanges

// Body of the coroutine started from attachView for each new preparing order.
public suspend fun MainPresenterImpl.onAttachView(preparingOrderWithChanges: PreparingOrderWithChanges) {
    // Passes this presenter explicitly because onAddressesUpdated is called through the companion.
    MainPresenterImpl.onAddressesUpdated(this, preparingOrderWithChanges)
}
