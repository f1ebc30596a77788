/*
 * Binds a rating subtitle item to the text view from its view binding, setting the text and
 * centering it when the item asks for that.
 */
package rating.list2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AltTextViewBinding as RatingTextBinding
import rating.list.ListItem
import rating.list.RatingSurveySubtitleListItem

class RatingTextViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val binding: RatingTextBinding = RatingTextBinding.bind(view)

    fun bind(ratingListItem: ListItem) {
        val textView = binding.root

        // Items of other types return early and leave the view as it was.
        val item = ratingListItem as? RatingSurveySubtitleListItem ?: return
        val textAlignment = if (item.isCentered) {
            TextView.TEXT_ALIGNMENT_CENTER
        } else {
            // Set explicitly so that a recycled view does not keep a centered alignment.
            TextView.TEXT_ALIGNMENT_INHERIT
        }
        textView.textAlignment = textAlignment
        textView.text = item.subtitle
    }

}
