/*
 * Inflates the alt_stars_frame layout without attaching it to the parent and wraps it in a
 * RatingViewHolder. Every holder it creates shares the same presenter.
 */
package app.ui.rating

import android.view.LayoutInflater
import android.view.ViewGroup
import app.di.api.RatingView
import app.resids.LayoutIds
import app.ui.recycler.ItemClickListener
import app.ui.recycler.ItemDelegate

class RatingViewHolderFactory(private val presenter: RatingView) : ItemDelegate.ViewHolderFactory {

    override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ItemClickListener,
    ): ItemDelegate {
        val view = layoutInflater.inflate(LayoutIds.alt_stars_frame, parent, false)
        return RatingViewHolder(view, itemClickListener, presenter)
    }
}
