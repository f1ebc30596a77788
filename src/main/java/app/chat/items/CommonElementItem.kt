/*
 * OrderedItem with text and icon resource ids, a tint flag and a nullable value.
 */
package app.chat.items

import app.order3.OrderedItem

data class CommonElementItem(
    val textResId: Int,
    val iconRes: Int,
    val isPrimaryIconTint: Boolean,
    override val order: Int,
    override val id: String,
    val value: CharSequence?
) : OrderedItem
