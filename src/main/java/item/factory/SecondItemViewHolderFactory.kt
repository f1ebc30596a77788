/*
 * Builds the list item holder for this item type by inflating LayoutIds.secondaryLayoutId and
 * wrapping the view in a DividerViewHolder that reports clicks to the given listener.
 */
package item.factory

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ids.LayoutIds
import app.ui.listitem.DividerViewHolder
import app.ui.recycler.ItemClickListener
import app.ui.recycler.ItemDelegate

class SecondItemViewHolderFactory : ItemDelegate.ViewHolderFactory {

    override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ItemClickListener
    ): ItemDelegate {
        // attachToRoot is false, so the view is not added to parent here; parent only supplies its
        // layout params.
        val itemView = layoutInflater.inflate(
            LayoutIds.secondaryLayoutId,
            parent,
            false
        )
        return DividerViewHolder(itemView, itemClickListener)
    }

}
