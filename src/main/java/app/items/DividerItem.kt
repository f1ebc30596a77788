/*
 * A list row for a divider with an order, an id defaulting to a constant, and a line style
 * defaulting to SOLID; all three take part in equals and hashCode.
 */
package app.items

import list.ListItem

class DividerItem(
    override val order: Int,
    override val id: String = ITEM_ID,
    val type: DividerType = DividerType.SOLID,
) : ListItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DividerItem) return false

        if (order != other.order) return false
        if (id != other.id) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = order.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "DividerItem(" +
                "order=$order, " +
                "id=$id, " +
                "type=$type" +
                ")"
    }

    /**
     * Line styles a divider can take; two dividers with the same order and id but different styles
     * are not equal.
     */
    enum class DividerType {
        SOLID,
        DASHED,
    }

    companion object {
        const val ITEM_ID = "divider_item"
    }
}
