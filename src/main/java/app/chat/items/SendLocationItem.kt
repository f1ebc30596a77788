/*
 * OrderedItem needing no arguments: order defaults to 2 and id to a fixed string.
 */
package app.chat.items

import app.order3.OrderedItem

data class SendLocationItem(
    override val order: Int = 2,
    override val id: String = "send_location_item"
) : OrderedItem
