/*
 * Lets ListAdapter match old and new items by id, then treats a matched pair as unchanged only
 * when equals holds.
 */
package app.chat.list

import androidx.recyclerview.widget.DiffUtil

class MessageDiffCallback : DiffUtil.ItemCallback<ChatMessageViewModel>() {

    override fun areItemsTheSame(oldItem: ChatMessageViewModel, newItem: ChatMessageViewModel): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: ChatMessageViewModel, newItem: ChatMessageViewModel): Boolean =
        oldItem == newItem
}
