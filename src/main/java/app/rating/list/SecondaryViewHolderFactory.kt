/*
 * Creates line-style rows for the list: inflates the line-style item layout and wraps it in a
 * LineStyleViewHolder that reports clicks through the given callback.
 */
package app.rating.list

import android.view.LayoutInflater
import android.view.ViewGroup
import resourceids.LayoutIds
import ui.list.badge.LineStyleViewHolder
import ui.recycler.ViewHolderCallback
import ui.recycler.DelegateAdapterItem

class SecondaryViewHolderFactory : DelegateAdapterItem.ViewHolderFactory {
    override fun create(layoutInflater: LayoutInflater, parent: ViewGroup, itemClickListener: ViewHolderCallback): DelegateAdapterItem {
        // attachToRoot is false because the recycler attaches the view itself; the parent still
        // supplies layout params.
        val view = layoutInflater.inflate(LayoutIds.lineStyleItem, parent, false)
        return LineStyleViewHolder(view, itemClickListener)
    }
}
