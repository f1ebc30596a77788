/*
 * Inflates the title layout without attaching it to the parent and wraps it in an ItemViewHolder.
 * Every holder made by one factory shares the presenter passed to that factory, so all of them
 * attach to the same presenter.
 */
package app.ui.item

import android.view.LayoutInflater
import android.view.ViewGroup
import app.rating.quavevio.TrackingOrderRatingTitlePresenter
import ui.recycler.DelegateAdapterItem
import layouts.LayoutRes
import ui.recycler.ViewHolderCallback

internal class ItemViewHolderFactory(
    private val presenter: TrackingOrderRatingTitlePresenter
) : DelegateAdapterItem.ViewHolderFactory {

    override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ViewHolderCallback
    ): DelegateAdapterItem {
        val view = layoutInflater.inflate(LayoutRes.item_title, parent, false)
        return ItemViewHolder(view, itemClickListener, presenter)
    }
}
