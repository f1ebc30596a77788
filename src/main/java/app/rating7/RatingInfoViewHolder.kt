/*
 * Shows a subtitle row whose text and alignment come from a RatingSurveySubtitleListItem.
 */
package app.rating7

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TextViewBinding
import rating.list.ListItem as RatingListItem
import rating.list.RatingSurveySubtitleListItem

internal class RatingInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val binding = TextViewBinding.bind(view)

    fun bind(item: RatingListItem) {
        binding.root.apply {
            (item as? RatingSurveySubtitleListItem)?.let {
                textAlignment =
                    if (it.isCentered) View.TEXT_ALIGNMENT_CENTER else View.TEXT_ALIGNMENT_INHERIT
                text = it.subtitle
            }
        }
    }
}
