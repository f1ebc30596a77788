/*
 * A list view holder for a star-rating row that passes the chosen rating to the RatingView
 * presenter. A rating change disables clicks, then after 250 ms reports the integer rating,
 * re-enables clicks and clears the stars. The presenter is attached while the item is selected and
 * detached when it is unselected. The bound item data is ignored.
 */
package app.ui.rating

import android.view.View
import app.databinding.AltStarsFrameBinding
import app.di.api.RatingView
import app.order3.OrderedItem
import app.resids.MvpView
import app.ui.recycler.BaseItemViewHolder
import app.ui.recycler.ItemClickListener

class RatingViewHolder(
    view: View,
    itemClickListener: ItemClickListener,
    private val presenter: RatingView,
) : BaseItemViewHolder(view, itemClickListener), MvpView {

    /**
     * Returned as viewType for every instance.
     */
    private val itemType = 13
    private val binding: AltStarsFrameBinding = AltStarsFrameBinding.bind(view)

    init {
        // toInt truncates the rating, so 4.5 is reported as 4.
        binding.stars.onRatingChangeListener = { rating ->
            onRatingChanged(this, rating.toInt())
        }
    }

    private companion object {

        fun onRatingChanged(holder: RatingViewHolder, rating: Int) {
            // Blocks further taps during the 250 ms delay, before the rating is reported.
            holder.binding.stars.isClickable = false

            holder.itemView.postDelayed(Runnable {
                restoreRating(holder, rating)
            }, 250)
        }

        fun restoreRating(holder: RatingViewHolder, rating: Int) {
            holder.presenter.onRatingSelected(rating)
            holder.binding.stars.isClickable = true
            holder.binding.stars.clearRating()
        }
    }

    override fun bind2(listItem: OrderedItem) {
    }

    override val viewType: Int
        get() = itemType

    override fun onSelected() {
        // The second argument is passed as null.
        presenter.attachView(this, null)
    }

    override fun onUnselected() {
        presenter.detachView(this)
    }
}
