/*
 * Contract for an active-orders source: two flows of optional sync errors, suspend refresh and
 * cancel, and an active check.
 */
package app.profile

import kotlinx.coroutines.flow.SharedFlow
import order.changes.SyncError

interface ActiveOrdersSource {
    val ordersFlow: SharedFlow<SyncError?>
    val statusFlow: SharedFlow<SyncError?>

    suspend fun refreshOrders()
    suspend fun cancelOrders()

    fun isOrderActive(): Boolean
}
