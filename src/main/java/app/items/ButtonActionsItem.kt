/*
 * A list row whose identity is its order plus an id that defaults to a fixed constant, with
 * equality and hashing over just those two.
 */
package app.items

import list.ListItem

class ButtonActionsItem(
    override val order: Int,
    override val id: String = ITEM_ID,
) : ListItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ButtonActionsItem) return false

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
        return "ButtonActionsItem(" +
                "order=$order, " +
                "id=$id" +
                ")"
    }

    /**
     * Shared default id, so rows built without one differ only by order.
     */
    companion object {
        const val ITEM_ID = "button_actions_item"
    }
}
