/*
 * A list row whose order defaults to 2 and id to a constant; equality compares both fields, which
 * hashCode also folds with multiplier 31.
 */
package app.items

import list.ListItem

class SendLocationItem(
    override val order: Int = 2,
    override val id: String = ITEM_ID,
) : ListItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SendLocationItem) return false

        if (order != other.order) return false
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        var result = order.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String {
        return "SendLocationItem(" +
                "order=$order, " +
                "id=$id" +
                ")"
    }

    /**
     * Default id, so any two SendLocationItem() calls without arguments produce equal instances.
     */
    companion object {
        const val ITEM_ID = "send_location_item"
    }
}
