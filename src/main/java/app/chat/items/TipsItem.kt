/*
 * Tips list entry with a required order and a fixed default id.
 */
package app.chat.items

import app.order3.OrderedItem

data class TipsItem(override val order: Int, override val id: String = "tips_item") : OrderedItem
