/*
 * A list row with just an icon resource, an order and an id, compared and hashed over all three
 * fields.
 */
package app.items

import list.ListItem

class CrossPromoDcItem(
    val iconRes: Int,
    override val order: Int,
    override val id: String,
) : ListItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CrossPromoDcItem) return false

        if (iconRes != other.iconRes) return false
        if (order != other.order) return false
        if (id != other.id) return false

        return true
    }

    /**
     * For example iconRes 2 and order 3 give 31 * 2 + 3 = 65 before the id's hash is folded in.
     */
    override fun hashCode(): Int {
        var result = iconRes.hashCode()
        result = 31 * result + order.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String {
        return "CrossPromoDcItem(" +
                "iconRes=$iconRes, " +
                "order=$order, " +
                "id=$id" +
                ")"
    }
}
