/*
 * Creates badge rows for the list: inflates the badge item layout and wraps it in a
 * BadgeViewHolder that reports clicks through the given callback.
 */
package app.rating.list

import android.view.LayoutInflater
import android.view.ViewGroup
import resourceids.LayoutIds
import ui.list.badge.BadgeViewHolder
import ui.recycler.ViewHolderCallback
import ui.recycler.DelegateAdapterItem

class PrimaryViewHolderFactory : DelegateAdapterItem.ViewHolderFactory {
  override fun create(layoutInflater: LayoutInflater, parent: ViewGroup, itemClickListener: ViewHolderCallback): DelegateAdapterItem {
    // attachToRoot is false because the recycler attaches the view itself; the parent still
    // supplies layout params.
    val view = layoutInflater.inflate(LayoutIds.badgeItem, parent, false)
    return BadgeViewHolder(view, itemClickListener)
  }
}
