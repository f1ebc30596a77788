/*
 * Shows the star bar and reports the chosen rating, holding back the first report by
 * ANIMATION_DURATION. isAnimating marks that the delayed path was already taken. The first tap
 * disables clicks and reports after the delay, while later taps report at once.
 */
package rating.list2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import rating.list.ListItem
import rating.list.RatingStarsListItem
import app.databinding.StarsFrameBinding as RatingStarsBinding

class RatingStarsViewHolder(
        view: View,
        private val onRatingChange: (rating: Int) -> Unit
) : RecyclerView.ViewHolder(view) {

    private val binding = RatingStarsBinding.bind(view)
    private var isAnimating = false

    init {
        binding.stars.onRatingChangeListener = { rating ->
            onStarClicked(rating.toInt())
        }
    }

    private fun applyRating(rating: Int) {
        onRatingChange(rating)
        // Clicks are enabled again only after the delayed report has run.
        binding.stars.isClickable = true
    }

    private fun onStarClicked(rating: Int) {
        if (isAnimating.not()) {
            isAnimating = true
            binding.stars.isClickable = false
            itemView.postDelayed({
                applyRating(rating)
            }, ANIMATION_DURATION)
        } else {
            onRatingChange(rating)
        }
    }

    private companion object {
        private const val ANIMATION_DURATION = 250L
    }

    fun bindStars(ratingListItem: ListItem) {
        val rating = (ratingListItem as? RatingStarsListItem)?.selectedRating
        if (rating != null) {
            binding.stars.rating = rating.toInt()
            // Rebinding with a non-zero rating marks the delay as used, so taps then report at
            // once. A zero rating resets the flag, and a missing rating or another item type
            // leaves it as it was.
            isAnimating = rating.toInt() != 0
        }

    }
}
