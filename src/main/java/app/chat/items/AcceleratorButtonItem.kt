/*
 * Value type implementing OrderedItem with a button title and badge flag.
 */
package app.chat.items

import app.order3.OrderedItem

data class AcceleratorButtonItem(
    val title: String,
    val badgeVisible: Boolean,
    override val order: Int,
    override val id: String,
) : OrderedItem
