/*
 * Sealed set of outcomes: a list of items, or an empty, unavailable or pending state.
 */
package order.result

import app.loyalty.history.HistoryItem as CartItem

sealed class OrderResult {

    data class Data(val items: List<CartItem>) : OrderResult()

    object Empty : OrderResult()

    object Unavailable : OrderResult()

    object Pending : OrderResult()

}
