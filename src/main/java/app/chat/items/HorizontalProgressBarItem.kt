/*
 * OrderedItem needing no arguments: order defaults to 1 and id to a fixed string.
 */
package app.chat.items

import app.order3.OrderedItem

data class HorizontalProgressBarItem(
    override val order: Int = 1,
    override val id: String = "horizontal_progress_bar_item"
) : OrderedItem
