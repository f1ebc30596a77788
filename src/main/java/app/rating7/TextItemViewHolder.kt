/*
 * Shows the optional comment of the "something else" row and calls onClickListener when the row is
 * tapped and ClickGuard allows it.
 */
package app.rating7

import adapterutils.ClickGuard
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ratingfeature.R
import rating.list.ListItem as RatingListItem
import rating.list.RatingSomethingElseListItem
import app.ui.util.setVisible

internal class TextItemViewHolder(
    view: View,
    onClickListener: () -> Unit
) : RecyclerView.ViewHolder(view) {

    private val textView = itemView.findViewById<TextView>(R.id.text_item)

    init {
        itemView.setOnClickListener {
            if (ClickGuard.isAllowed(this)) {
                onClickListener.invoke()
            }
        }
    }

    fun bind(item: RatingListItem) = with((item as RatingSomethingElseListItem).comment) {
        // A null or empty comment passes false to setVisible, but the text is still assigned.
        textView.setVisible(!isNullOrEmpty())
        textView.text = this
    }
}
