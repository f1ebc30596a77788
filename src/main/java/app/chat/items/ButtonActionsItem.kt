/*
 * OrderedItem whose id defaults to a fixed string, so callers pass only order.
 */
package app.chat.items

import app.order3.OrderedItem

data class ButtonActionsItem(
    override val order: Int,
    override val id: String = "button_actions_item"
) : OrderedItem
