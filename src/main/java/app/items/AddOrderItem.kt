/*
 * A list row of text and icon resource ids plus an order and an id, with equals and hashCode both
 * covering all four fields.
 */
package app.items

import list.ListItem

class AddOrderItem(
    val textResId: Int,
    val iconRes: Int,
    override val order: Int,
    override val id: String,
) : ListItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddOrderItem) return false

        if (textResId != other.textResId) return false
        if (iconRes != other.iconRes) return false
        if (order != other.order) return false
        if (id != other.id) return false

        return true
    }

    /**
     * Starts from textResId, since an Int's hashCode is its own value; for example textResId 5 and
     * iconRes 7 give 31 * 5 + 7 = 162 before order and id are folded in.
     */
    override fun hashCode(): Int {
        var result = textResId.hashCode()
        result = 31 * result + iconRes.hashCode()
        result = 31 * result + order.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String {
        return "AddOrderItem(" +
                "textResId=$textResId, " +
                "iconRes=$iconRes, " +
                "order=$order, " +
                "id=$id" +
                ")"
    }
}
