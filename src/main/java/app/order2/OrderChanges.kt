/*
 * Holds the set of OrderField values that changed in an order and answers membership queries about
 * it. Two instances are equal when their sets match, and toString gives a short form for logs.
 */
package app.order2

class OrderChanges {

    private val changes: Set<OrderField>

    /**
     * Copies the arguments into a set, so a field passed twice is stored once.
     */
    constructor(vararg changes: OrderField) {
        this.changes = changes.toMutableSet()
    }

    /**
     * Keeps the set that was passed in; if the caller later changes a mutable set, this instance
     * sees the change.
     */
    constructor(changes: Set<OrderField>) {
        this.changes = changes
    }

    fun containsField(part: OrderField): Boolean {
        return changes.contains(part)
    }

    fun containsAnyField(vararg part: OrderField): Boolean {
        return part.any { changes.contains(it) }
    }

    /**
     * Returns true when no field changed, because all on an empty set is true.
     */
    fun containsOnlyFields(vararg parts: OrderField): Boolean {
        return changes.all { parts.contains(it) }
    }

    fun getChanges(): Set<OrderField> {
        return changes
    }

    /**
     * Two instances are equal when their sets hold the same fields.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is OrderChanges && changes == other.changes
    }

    override fun hashCode(): Int {
        return changes.hashCode()
    }

    override fun toString(): String {
        // Проверяем, изменились ли все поля
        if (changes.size == OrderField.entries.size) {
            return "all fields changed"
        }

        // При большом числе изменений показываем только ключевые поля
        if (changes.size >= 5) {
            val keyFields = ArrayList<String>()
            if (changes.contains(OrderField.STATUS)) {
                keyFields.add("STATUS")
            }
            if (changes.contains(OrderField.DRIVER)) {
                keyFields.add("DRIVER")
            }
            if (changes.contains(OrderField.ETA)) {
                keyFields.add("ETA")
            }
            return keyFields.joinToString() + " and more"
        }

        return changes.joinToString(", ") { it.name }
    }
}
