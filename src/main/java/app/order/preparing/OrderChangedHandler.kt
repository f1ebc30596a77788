package app.order.preparing

import app.order.calculation2.SolbeDorWithChanges

private class OrderChangedHandler(private val interactor: SolbeDorInteractorImp) {

    suspend fun invoke(order: SolbeDorWithChanges) {
        // Forwards each order change to the interactor unchanged.
        interactor.onOrderChanged(order)
    }
}
