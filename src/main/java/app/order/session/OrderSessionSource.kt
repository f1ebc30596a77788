package app.order.session

import app.order2.OrderAction
import g50.k0_2

/**
 * Streams active and history orders and controls the order session lifecycle.
 */
interface OrderSessionSource {

    val isOrderActive: Boolean

    fun observeActiveOrders(): k0_2<OrderAction>

    fun observeHistoryOrders(): k0_2<OrderAction>

    /**
     * Suspends until the order lists are fetched again.
     */
    suspend fun refreshOrders()

    suspend fun clearSession()
}
