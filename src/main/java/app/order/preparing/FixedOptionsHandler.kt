/*
 * Forwards each fixed options change pair to the interactor unchanged.
 */
package app.order.preparing

import app.options.IdSetPair

private class FixedOptionsHandler(private val interactor: PreparingOrderInteractorImp) {

    suspend operator fun invoke(changes: IdSetPair) {
        interactor.onFixedOptionsChanged(changes)
    }
}
