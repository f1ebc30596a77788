/*
 * Builds the list item holder for this item type by inflating LayoutIds.primaryLayoutId and
 * wrapping the view in a LabelViewHolder that reports clicks to the given listener.
 */
package item.factory

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ids.LayoutIds
import app.ui.listitem.LabelViewHolder
import app.ui.recycler.ItemClickListener
import app.ui.recycler.ItemDelegate

class FirstItemViewHolderFactory : ItemDelegate.ViewHolderFactory {

    override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ItemClickListener
    ): ItemDelegate {
        // attachToRoot is false, so the view is not added to parent here; parent only supplies its
        // layout params.
        val itemView = layoutInflater.inflate(
            LayoutIds.primaryLayoutId,
            parent,
            false
        )
        return LabelViewHolder(itemView, itemClickListener)
    }

}
