/*
 * Passes each data loader order action straight to the interactor's onDataChanged.
 */
package app.order.preparing

import app.order2.OrderAction

private class DataLoaderStateHandler(private val interactor: PreparingOrderInteractorImp) {


    suspend operator fun invoke(state: OrderAction) {
        interactor.onDataChanged(state)
    }
}
