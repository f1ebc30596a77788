/*
 * OrderedItem needing no arguments: order defaults to 3 and id to a fixed string.
 */
package app.chat.items

import app.order3.OrderedItem

data class DriverComplimentsItem(
    override val order: Int = 3,
    override val id: String = "driver_compliments_item"
) : OrderedItem
