/*
 * OrderedItem with a fixed default id, so callers pass only its order.
 */
package app.chat.items

import app.order3.OrderedItem

data class RatingItem(
    override val order: Int,
    override val id: String = "rating_item"
) : OrderedItem
