/*
 * Title list entry whose defaults give order 0 and a fixed id.
 */
package app.chat.items

import app.order3.OrderedItem

data class TitleItem(override val order: Int = 0, override val id: String = "title_item") : OrderedItem
