/*
 * Creates rating list holders from the rating_item layout, handing each holder the same presenter
 * this factory was built with.
 */
package rating.view

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zennomex.R
import rating.TrackingOrderRatingView
import ui.recycler.ViewHolderCallback
import ui.recycler.DelegateAdapterItem

internal class RatingViewHolderFactory(
    private val presenter: TrackingOrderRatingView
) : DelegateAdapterItem.ViewHolderFactory {
    override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ViewHolderCallback
    ): DelegateAdapterItem {
        // attachToRoot is false because the list adds the view itself; parent only supplies layout
        // params.
        val view = layoutInflater.inflate(R.layout.rating_item, parent, false)
        return RatingViewHolder(view, itemClickListener, presenter)
    }
}
