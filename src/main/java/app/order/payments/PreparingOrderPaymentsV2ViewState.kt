/*
 * Holds the payment entries and optional price text for one screen render.
 */
package app.order.payments

data class PreparingOrderPaymentsV2ViewState(
    val payments: List<Any>,
    val price: String?
)
