/*
 * Keeps a private copy of the contact rows and binds each one to a ContactWidget. Setting items
 * replaces the whole list with a full refresh, while updateItem swaps a single row. Each bind
 * resets the widget's avatar and listeners, because a recycled widget still holds the previous
 * row's state.
 */
package com.zennomex.contacts.ui

import android.net.Uri
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import contacts.initials.ContactInitials

/**
 * The passenger list: one ContactWidget row per item. A tap reports the item; a long tap on a
 * removable contact reports it with its position for removal.
 */
class ContactsAdapter(
    private val onItemClick: (ContactItem) -> Unit,
    private val onItemRemoveClick: (ContactItem, Int) -> Unit
) : RecyclerView.Adapter<ContactsAdapter.ViewHolder>() {

    /**
     * This is the only backing store, and the items getter returns a copy, so callers cannot
     * change rows without the adapter knowing.
     */
    private val rows = ArrayList<ContactItem>()

    var items: List<ContactItem>
        get() = rows.toList()
        set(value) {
            // The list is cleared before addAll so that assigning items replaces the rows instead
            // of appending to them. No diff is computed, so every row is redrawn.
            rows.clear()
            rows.addAll(value)
            notifyDataSetChanged()
        }

    /**
     * Replaces the item at [position] and redraws that row; a position outside the list is
     * ignored.
     */
    fun updateItem(contact: ContactItem, position: Int) {
        // For example, with 3 rows, a position of 3 or -1 returns without changing anything or
        // sending a notify.
        if (position !in rows.indices) return
        rows[position] = contact
        notifyItemChanged(position)
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val widget = ContactWidget(parent.context)
        widget.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return ViewHolder(widget)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(rows[position])
    }

    inner class ViewHolder(private val widget: ContactWidget) : RecyclerView.ViewHolder(widget) {

        fun bind(item: ContactItem) {
            // The click listener is set again on every bind, so a recycled widget reports its
            // current item and not the one it showed before.
            widget.setOnClickListener { onItemClick(item) }
            when (item) {
                is ContactItem.RealContactItem -> {
                    // A photo shows in the empty avatar; without one the contact's initials show.
                    val photoUri = item.photoUri
                    if (photoUri != null) {
                        widget.bind(AvatarState.Empty, item.title, item.subtitle)
                        widget.getAvatarImageView().setImageURI(Uri.parse(photoUri))
                    } else {
                        // Clearing the drawable before showing initials removes any photo that a
                        // recycled widget may still display.
                        widget.getAvatarImageView().setImageDrawable(null)
                        widget.bind(
                            AvatarState.Initials(ContactInitials.initialsOf(item.contact)),
                            item.title,
                            item.subtitle
                        )
                    }
                    if (item.isRemovable) {
                        widget.setOnLongClickListener {
                            // The position is read when the long tap happens, not captured at bind
                            // time, so it stays correct after rows move. NO_POSITION skips the
                            // callback, and returning true consumes the long tap.
                            val position = bindingAdapterPosition
                            if (position != RecyclerView.NO_POSITION) onItemRemoveClick(item, position)
                            true
                        }
                    } else {
                        // The flag is cleared after removing the listener, so a widget recycled
                        // from a removable row stops taking long taps.
                        widget.setOnLongClickListener(null)
                        widget.isLongClickable = false
                    }
                }
                is ContactItem.AddingContactItem -> {
                    // An adding row has no subtitle and no long tap.
                    widget.getAvatarImageView().setImageDrawable(null)
                    widget.bind(AvatarState.Placeholder, item.title, null)
                    widget.setOnLongClickListener(null)
                    widget.isLongClickable = false
                }
            }
        }
    }
}
