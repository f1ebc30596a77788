/*
 * Treats chat items with equal id as the same row and rebinds that row only when the old and new
 * items are unequal.
 */
package app.chat2

import androidx.recyclerview.widget.DiffUtil

class ChatItemDiffCallback : DiffUtil.ItemCallback<ChatItem>() {

    override fun areItemsTheSame(oldItem: ChatItem, newItem: ChatItem) =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: ChatItem, newItem: ChatItem) =
        oldItem == newItem
}
