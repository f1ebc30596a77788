/*
 * A list row combining a text resource, an icon resource, optional text, icon and chevron tints, a
 * nullable displayed value, an order and an id. Equality covers all eight fields, and hashCode
 * folds the same eight in declaration order, so the two stay consistent.
 */
package app.items

import list.ListItem

class CommonElementItem(
    val textResId: Int,
    val textColor: Int?,
    val iconRes: Int,
    val iconTint: Int?,
    val chevronIconTint: Int?,
    override val order: Int,
    override val id: String,
    val value: CharSequence?,
) : ListItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommonElementItem) return false

        if (textResId != other.textResId) return false
        if (textColor != other.textColor) return false
        if (iconRes != other.iconRes) return false
        if (iconTint != other.iconTint) return false
        if (chevronIconTint != other.chevronIconTint) return false
        if (order != other.order) return false
        if (id != other.id) return false
        if (value != other.value) return false

        return true
    }

    /**
     * Nullable Ints add 0 when null, so a null tint and a tint of 0 hash alike while equals still
     * separates them; for example textResId 4 with textColor null gives 31 * 4 + 0 = 124 at the
     * second step.
     */
    override fun hashCode(): Int {
        var result = textResId.hashCode()
        result = 31 * result + (textColor ?: 0)
        result = 31 * result + iconRes.hashCode()
        result = 31 * result + (iconTint ?: 0)
        result = 31 * result + (chevronIconTint ?: 0)
        result = 31 * result + order.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CommonElementItem(" +
                "textResId=$textResId, " +
                "textColor=$textColor, " +
                "iconRes=$iconRes, " +
                "iconTint=$iconTint, " +
                "chevronIconTint=$chevronIconTint, " +
                "order=$order, " +
                "id=$id, " +
                "value=$value" +
                ")"
    }
}
