/*
 * Forwards each changed preparing order to the interactor; invoke is not an operator, so callers
 * must call it by name.
 */
package app.order.preparing

import app.order.calculation2.PreparingOrderWithChanges

private class OrderChangedHandler(private val interactor: PreparingOrderInteractorImp) {

    suspend fun invoke(order: PreparingOrderWithChanges) {
        interactor.onOrderChanged(order)
    }
}
