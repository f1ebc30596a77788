/*
 * Defaults match SendLocationItem except id, so both default to order 2.
 */
package app.chat.items

import app.order3.OrderedItem

data class ShortCarInfoItem(
    override val order: Int = 2,
    override val id: String = "short_car_info_item"
) : OrderedItem
