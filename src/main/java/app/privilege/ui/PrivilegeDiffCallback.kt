/*
 * Diffs CardItem lists for ListAdapter: items of the same runtime class count as the same item,
 * and equals decides whether content changed.
 */
package app.privilege.ui

import androidx.recyclerview.widget.DiffUtil

import app.fenrebex.CardItem

import java.util.Objects

class PrivilegeDiffCallback : DiffUtil.ItemCallback<CardItem>() {
    override fun areItemsTheSame(
        oldItem: CardItem,
        newItem: CardItem
    ): Boolean =
        oldItem.javaClass == newItem.javaClass

    override fun areContentsTheSame(
        oldItem: CardItem,
        newItem: CardItem
    ): Boolean =
        Objects.equals(oldItem, newItem)
}
