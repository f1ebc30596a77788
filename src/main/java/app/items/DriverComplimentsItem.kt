/*
 * A list row whose order defaults to 3 and id to a fixed constant, so DriverComplimentsItem() with
 * no arguments equals any other instance built the same way.
 */
package app.items

import list.ListItem

class DriverComplimentsItem(
    override val order: Int = 3,
    override val id: String = ITEM_ID,
) : ListItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DriverComplimentsItem) return false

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
        return "DriverComplimentsItem(" +
                "order=$order, " +
                "id=$id" +
                ")"
    }

    /**
     * Default id applied when the constructor is given none, shared by every such instance.
     */
    companion object {
        const val ITEM_ID = "driver_compliments_item"
    }
}
