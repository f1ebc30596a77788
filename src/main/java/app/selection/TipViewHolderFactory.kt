/*
 * Builds tip rows for a delegate adapter by inflating the tip layout and giving every row the same
 * presenter. Passing false as attachToRoot lets the list add the view itself instead of the
 * inflater.
 */
package app.selection

import android.view.LayoutInflater
import android.view.ViewGroup
import resources.LayoutRes
import rating2.TrackingOrderTipsPresenter
import ui.recycler.ViewHolderCallback
import ui.recycler.DelegateAdapterItem

class TipViewHolderFactory(
    private val presenter: TrackingOrderTipsPresenter
) : DelegateAdapterItem.ViewHolderFactory {

    override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ViewHolderCallback
    ): DelegateAdapterItem {
        return TipViewHolder(
            view = layoutInflater.inflate(LayoutRes.TIP_VIEW, parent, false),
            itemClickListener = itemClickListener,
            presenter = presenter
        )
    }
}
