/*
 * Exposes order session state: an active-order flag, StateFlows of active and history orders, and
 * suspend refresh and clear operations.
 */
package app.order.session

import app.order2.OrderAction
import kotlinx.coroutines.flow.StateFlow

interface OrderSessionSource {

    val isOrderActive: Boolean

    fun observeActiveOrders(): StateFlow<OrderAction>

    fun observeHistoryOrders(): StateFlow<OrderAction>

    suspend fun refreshOrders()

    suspend fun clearSession()
}
