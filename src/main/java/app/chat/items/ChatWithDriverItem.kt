/*
 * OrderedItem with a fixed default id, so only its order must be given.
 */
package app.chat.items

import app.order3.OrderedItem

data class ChatWithDriverItem(
    override val order: Int,
    override val id: String = "chat_with_driver_item"
) : OrderedItem
