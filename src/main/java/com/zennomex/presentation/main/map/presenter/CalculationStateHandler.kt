/*
 * Suspending callable that forwards each calculation state it receives to the presenter's
 * onCalculationStateChanged.
 */
package com.zennomex.presentation.main.map.presenter

import app.calculation2.CalculationState

internal class CalculationStateHandler(private val receiver: MainMapPresenterImpl) {
    suspend operator fun invoke(calculationState: CalculationState) {
        receiver.onCalculationStateChanged(calculationState)
    }
}
