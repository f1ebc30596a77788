/*
 * Shows the star rating row and reports star picks to onRatingChangeListener. The first pick made
 * while no rating is set locks clicks, reports after 250 ms and then unlocks. Later picks are
 * reported immediately.
 */
package app.rating7

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.StarsFrameBinding
import rating.list.ListItem as RatingListItem
import rating.list.RatingStarsListItem

internal class RatingStarsViewHolder(
    view: View,
    private val onRatingChangeListener: (Int) -> Unit
) : RecyclerView.ViewHolder(view) {

    private val binding = StarsFrameBinding.bind(view)
    /**
     * Becomes true once a non-zero rating is bound or a star is picked. A rebind with a null
     * selectedRating keeps the previous value.
     */
    private var hasRating = false

    init {
        binding.stars.setOnRatingChangeListener {
            onStarSelected(it)
        }
    }

    fun bindRating(item: RatingListItem) {
        (item as? RatingStarsListItem)?.selectedRating?.let {
            binding.stars.rating = it.toInt()
            hasRating = it.toInt() != 0
        }
    }

    private fun onStarSelected(value: Int) {
        if (!hasRating) {
            hasRating = true
            binding.stars.isClickable = false
            // Delays the report by LONG_ANIMATION_DURATION milliseconds; notifyRatingChanged
            // re-enables clicks afterwards.
            itemView.postDelayed({ notifyRatingChanged(value) }, LONG_ANIMATION_DURATION)
        } else {
            onRatingChangeListener.invoke(value)
        }
    }

    private fun notifyRatingChanged(value: Int) {
        onRatingChangeListener.invoke(value)
        binding.stars.isClickable = true
    }

    private companion object {
        private const val LONG_ANIMATION_DURATION = 250L
    }
}
