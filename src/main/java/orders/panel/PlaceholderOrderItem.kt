/*
 * Placeholder subtype of OrderListItem, sitting beside OrderItemViewModel, with visibility, title,
 * subtitle and status properties.
 */
package orders.panel

class PlaceholderOrderItem : OrderListItem() {
    val isVisible: Boolean
        get() = throw NullPointerException()

    val placeholderTitle: String
        get() = throw NullPointerException()

    val placeholderSubtitle: String
        get() = throw NullPointerException()

    val placeholderStatus: String
        get() = throw NullPointerException()

    override fun hashCode(): Int = throw NullPointerException()
}
