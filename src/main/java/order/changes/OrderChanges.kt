/*
 * Wraps a set of changed OrderField values with membership checks, equality based on the set, and
 * a short text form.
 */
package order.changes

class OrderChanges(
    val changes: Set<OrderField>
) {

    constructor(vararg fields: OrderField) : this(changes = fields.toSet())

    operator fun contains(part: OrderField): Boolean {
        return part in changes
    }

    fun containsAny(vararg part: OrderField) = part.any(changes::contains)
    /**
     * True for an empty set; for example, changes {STATUS} checked against STATUS and ETA gives
     * true.
     */
    fun containsOnly(vararg parts: OrderField): Boolean = changes.all { it in parts }

    override fun equals(other: Any?) = other != null && other is OrderChanges && changes == other.changes

    override fun hashCode() = changes.hashCode()

    override fun toString() = when {
        changes.size == OrderField.entries.size -> "all fields changed"
        // With five or more fields, only STATUS, DRIVER and ETA are named; if none of them is
        // present, the text is just " and more".
        changes.size >= 5 -> {
            val significant = mutableListOf<String>()

            if (OrderField.STATUS in changes) significant.add("STATUS")
            if (OrderField.DRIVER in changes) significant.add("DRIVER")
            if (OrderField.ETA in changes) significant.add("ETA")

            significant.joinToString() + " and more"
        }

        else -> changes.joinToString { it.name }
    }
}
