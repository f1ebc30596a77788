/*
 * A list row holding a title, a badge flag, an order and an id, with hand-written value equality
 * over all four fields, so separately built rows with equal fields count as equal.
 */
package app.items

import list.ListItem

class AcceleratorButtonItem(
    val title: String,
    val badgeVisible: Boolean,
    override val order: Int,
    override val id: String,
) : ListItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AcceleratorButtonItem) return false

        if (title != other.title) return false
        if (badgeVisible != other.badgeVisible) return false
        if (order != other.order) return false
        if (id != other.id) return false

        return true
    }

    /**
     * Folds the fields in declaration order with multiplier 31: the hash starts at
     * title.hashCode(), then each step is 31 * result plus the next field's hash.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + badgeVisible.hashCode()
        result = 31 * result + order.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String {
        return "JalvoVoItem(" +
                "title=$title, " +
                "badgeVisible=$badgeVisible, " +
                "order=$order, " +
                "id=$id" +
                ")"
    }
}
