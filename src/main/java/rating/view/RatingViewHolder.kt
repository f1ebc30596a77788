/*
 * Shows a rating widget in a list and passes a chosen rating to the presenter, which is attached
 * while the holder is on screen and detached when it leaves. The list item carries nothing to
 * bind.
 */
package rating.view

import android.view.View
import app.core.mvp.MessageDisplay
import databinding.RatingItemBinding
import rating.TrackingOrderRatingView
import list.ListItem
import ui.recycler.ViewHolderCallback
import ui.recycler.BaseViewHolder

internal class RatingViewHolder(
    view: View,
    itemClickListener: ViewHolderCallback,
    private val presenter: TrackingOrderRatingView
) : BaseViewHolder(view, itemClickListener), MessageDisplay {
    override val viewType: Int = 13

    private val binding = RatingItemBinding.bind(view)

    init {
        binding.ratingView.onRatingChangeListener = { rating ->
            onRatingChanged(rating.toInt())
        }
    }

    override fun onAttached() {
        presenter.attachView(this, null)
    }

    override fun onDetached() {
        presenter.detachView(this)
    }

    override fun bind(listItem: ListItem) = Unit

    /**
     * Clicks are blocked for 250 ms so the chosen value stays visible; applyRating then reports
     * it, re-enables input and clears the widget for the next choice.
     */
    private fun onRatingChanged(rating: Int) {
        binding.ratingView.isClickable = false
        val runnable = Runnable {
            applyRating(this, rating)
        }
        itemView.postDelayed(runnable, 250)
    }

    companion object {
        private fun applyRating(holder: RatingViewHolder, rating: Int) {
            holder.presenter.onRatingSelected(rating)
            holder.binding.ratingView.isClickable = true
            holder.binding.ratingView.clearRating()
        }
    }
}
