/*
 * OrderedItem value holding text and icon resource ids, a tint flag, order and id.
 */
package app.chat.items

import app.order3.OrderedItem

data class AddOrderItem(
    val textResId: Int,
    val iconRes: Int,
    val isPrimaryIconTint: Boolean,
    override val order: Int,
    override val id: String,
) : OrderedItem
