/*
 * Forwards each calculation event, null included, unchanged to the preparing-order interactor.
 */
package app.order.preparing

import app.calculation.CalculationEvent

private class CalculationEventHandler(private val interactor: PreparingOrderInteractorImp) {
    suspend operator fun invoke(event: CalculationEvent?) {
        interactor.onReceiveCalculationEvent(event)
    }
}
