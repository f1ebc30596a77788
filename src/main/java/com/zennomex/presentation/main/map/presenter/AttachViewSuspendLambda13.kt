/*
 * Suspending step that passes each preparing order, with its changes, to the presenter's
 * dispatchPreparingOrder.
 */
package com.zennomex.presentation.main.map.presenter

import preparing.PreparingOrderWithChanges

internal suspend fun attachViewSuspendLambda13(presenter: MainMapPresenterImpl, preparingOrderData: PreparingOrderWithChanges) { presenter.dispatchPreparingOrder(preparingOrderData) }
