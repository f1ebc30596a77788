/*
 * Sets the title of a RatingTitleListItem on the row's TextView. Either cast throws
 * ClassCastException otherwise.
 */
package app.rating7

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import rating.list.ListItem as RatingListItem
import rating.list.RatingTitleListItem

internal class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(item: RatingListItem) {
        (itemView as TextView).text = (item as RatingTitleListItem).title
    }
}
