/*
 * Subtitle list entry whose defaults give order 2 and a fixed id.
 */
package app.chat.items

import app.order3.OrderedItem

data class SubtitleItem(override val order: Int = 2, override val id: String = "subtitle_item") : OrderedItem
