/*
 * A list row carrying an order and an id that defaults to a constant, with equality and hashing
 * limited to these two fields.
 */
package app.items

import list.ListItem

class RatingItem(
    override val order: Int,
    override val id: String = ITEM_ID,
) : ListItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RatingItem) return false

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
        return "RatingItem(" +
                "order=$order, " +
                "id=$id" +
                ")"
    }

    /**
     * Default id, so instances made from an order alone differ only by that order.
     */
    companion object {
        const val ITEM_ID = "rating_item"
    }
}
