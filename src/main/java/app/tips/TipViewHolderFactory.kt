/*
 * Builds tip items for the recycler delegate by inflating the tip layout and wrapping it in a
 * TipViewHolder; every holder built here shares the factory's single presenter.
 */
package app.tips

import android.view.LayoutInflater
import android.view.ViewGroup
import app.layout.LayoutIds
import app.rating.tips.TrackingOrderTipsContract
import app.ui.recycler.ItemClickListener
import app.ui.recycler.ItemDelegate

class TipViewHolderFactory(private val presenter: TrackingOrderTipsContract) :
    ItemDelegate.ViewHolderFactory {

    override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ItemClickListener
    ): ItemDelegate {
        // With attachToRoot false, the parent only supplies layout params and the recycler adds
        // the view itself.
        val view = layoutInflater.inflate(LayoutIds.TIP_VIEW, parent, false)
        return TipViewHolder(view, itemClickListener, presenter)
    }

}
