/*
 * Relays payment parameter changes, signalled only by a Unit value, to the interactor.
 */
package app.order.preparing

private class PaymentsChangedHandler(private val interactor: PreparingOrderInteractorImp) {

    /**
     * Обрабатывает изменения в параметрах оплаты.
     */
    suspend operator fun invoke(unit: Unit) {
        interactor.onPaymentsChanged(unit)
    }
}
