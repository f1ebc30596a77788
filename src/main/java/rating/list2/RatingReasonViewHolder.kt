/*
 * Shows one selectable rating reason and reports check changes back to the adapter's tag listener.
 * bind writes the label and the checked state the adapter derived from checkedTags. The listener
 * set in init passes the label and the new state on only while the adapter position is valid.
 */
package rating.list2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewholder.isAdapterPositionValid as isValidPosition
import rating.list.ListItem
import rating.list.RatingReasonListItem
import com.zennomex.feature.rating.presentation.view.RatingCheckedTextView

class RatingReasonViewHolder(
        view: View,
        itemClickListener: RatingListAdapter.RatingTagListener
) : RecyclerView.ViewHolder(view) {

    /**
     * The item view itself must be a RatingCheckedTextView. Any other root layout throws at
     * construction.
     */
    private val ratingCheckedView = itemView as RatingCheckedTextView

    init {
        ratingCheckedView.setOnCheckedChangeListener {
            onItemChecked(itemClickListener, this)
        }
    }

    private fun onItemChecked(itemClickListener: RatingListAdapter.RatingTagListener, isChecked: Boolean) {
        if (isValidPosition()) {
            // bind sets the text to the reason label, so this value is the key the adapter looks up
            // in checkedTags.
            itemClickListener.onTagChecked(ratingCheckedView.text.toString(), isChecked)
        }
    }

    fun bind(ratingListItem: ListItem, isChecked: Boolean) {
        ratingCheckedView.text = (ratingListItem as RatingReasonListItem).reason.label
        ratingCheckedView.isChecked = isChecked
    }
}
