/*
 * Holds the IDs of changed active orders; the default empty set means nothing changed.
 */
package app.order2

data class ActiveOrdersDiffEntity(
    val changedOrderIds: Set<Long> = emptySet()
) {
    fun containsOrder(orderId: Long): Boolean = changedOrderIds.contains(orderId)
    fun hasChanges(): Boolean = changedOrderIds.isNotEmpty()
}
