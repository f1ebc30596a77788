/*
 * Set of changed order ids with lookup and emptiness checks; equality and hash depend only on that
 * set.
 */
package order.changes


class ActiveOrdersDiff(
    private val changedOrderIds: Set<Long> = emptySet()
) {

    fun hasChangedOrder(orderId: Long): Boolean {
        return orderId in changedOrderIds
    }

    /**
     * False for the default empty set, so a diff built with no ids reports no changes.
     */
    val hasChanges: Boolean
        get() = changedOrderIds.isNotEmpty()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ActiveOrdersDiff) {
            if (changedOrderIds != other.changedOrderIds) return false
        } else return false

        return true
    }

    override fun hashCode(): Int {
        return changedOrderIds.hashCode()
    }

    override fun toString(): String {
        return "ActiveOrdersDiffEntity(changedOrderIds=$changedOrderIds)"
    }
}
