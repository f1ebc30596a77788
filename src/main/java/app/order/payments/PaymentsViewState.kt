package app.order.payments

/**
 * [payments] список доступных вариантов оплаты заказа.
 *
 * [price] цена заказа
 */
data class PaymentsViewState(
    val payments: List<Any>, val price: String?
) {
    /**
     * Overrides the generated toString, so log output shows PreparingOrderPaymentsV2ViewState
     * rather than this class name.
     */
    override fun toString(): String = "SolbeDorPaymentsV2ViewState(payments=$payments, price=$price)"
}
