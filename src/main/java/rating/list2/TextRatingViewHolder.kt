/*
 * Shows a rating title item's title in the holder's root view, which must be a TextView.
 */
package rating.list2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import rating.list.ListItem
import rating.list.RatingTitleListItem

class TextRatingViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(ratingListItem: ListItem) {
        val textView = itemView as TextView

        // Other item types throw ClassCastException.
        val item = ratingListItem as RatingTitleListItem

        textView.text = item.title
    }

}
