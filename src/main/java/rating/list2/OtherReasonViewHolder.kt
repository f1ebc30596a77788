/*
 * Shows the free-text comment row of the rating list and forwards taps on it. Taps go through only
 * while the holder has a valid adapter position.
 */
package rating.list2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewholder.isAdapterPositionValid as isValidPosition
import app.core.view.setVisibleState
import rating.list.ListItem
import rating.list.RatingSomethingElseListItem
import rating.res.IdRes

class OtherReasonViewHolder(
    view: View,
    onClickListener: () -> Unit
) : RecyclerView.ViewHolder(view) {

    private val textView: TextView = itemView.findViewById(IdRes.otherReasonText)

    init {
        itemView.setOnClickListener {
            onItemClicked(onClickListener)
        }
    }

    private fun onItemClicked(onClickListener: () -> Unit) {
        if (isValidPosition()) {
            onClickListener.invoke()
        }
    }

    fun bind(ratingListItem: ListItem) {
        // The cast is unchecked, so binding any other ListItem type throws ClassCastException.
        val text = (ratingListItem as RatingSomethingElseListItem).comment
        textView.setVisibleState(!text.isNullOrEmpty())
        textView.text = text
    }
}
