/*
 * OrderedItem with a fixed default id and a line style defaulting to SOLID, else DASHED.
 */
package app.chat.items

import app.order3.OrderedItem

data class DividerItem(
    override val order: Int,
    override val id: String = "divider_item",
    val type: DividerType = DividerType.SOLID,
) : OrderedItem {
    enum class DividerType {
        SOLID,
        DASHED
    }
}
