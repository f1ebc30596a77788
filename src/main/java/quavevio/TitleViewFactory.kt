/*
 * Builds TitleViewHolder rows for the recycler's ItemDelegate setup, inflating item_title and
 * giving every holder the same OrderTitleContract presenter passed in.
 */
package quavevio

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zennomex.R
import app.ui.recycler.ItemClickListener
import ui.ordertracking.OrderTitleContract
import app.ui.recycler.ItemDelegate

class TitleViewFactory(
    private val trackingOrderTitlePresenter: OrderTitleContract
) : ItemDelegate.ViewHolderFactory {

    /**
     * The layout is inflated without attaching it to parent, because the recycler adds the view
     * itself.
     */
    override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ItemClickListener
    ): ItemDelegate =
        TitleViewHolder(
            layoutInflater.inflate(R.layout.item_title, parent, false),
            itemClickListener,
            trackingOrderTitlePresenter
        )
}
