/*
 * Suspending callable wrapper that passes each calculation state to the presenter's
 * onCalculationStateChanged.
 */
package com.zennomex.presentation.main.map.presenter

import tgf.core.order.calculation.domain.entity.state.CalculationState

private class CalculationStateChangedReference(private val receiver: MainMapPresenterImpl) {
    suspend operator fun invoke(p1: CalculationState) =
        receiver.onCalculationStateChanged(p1)
}
