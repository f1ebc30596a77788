/*
 * Binds a checkable reason row whose text is the reason ID. It reports check changes through the
 * adapter's listener, using that text as the key.
 */
package app.rating7

import adapterutils.ClickGuard
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.feature.rating.presentation.view.RatingCheckedTextView
import rating.list.ListItem as RatingListItem
import rating.list.RatingReasonListItem

internal class RatingCheckedViewHolder(
    view: View,
    itemClickListener: RatingListAdapter.ItemClickListener
) : RecyclerView.ViewHolder(view) {

    private val checkedTextView = itemView as RatingCheckedTextView

    init {
        // A change is reported only when ClickGuard.isAllowed passes for this holder, so keys
        // match what onBindViewHolder looks up in selectedReasons.
        checkedTextView.setOnCheckedChangeListener { isChecked ->
            if (ClickGuard.isAllowed(this)) {
                itemClickListener.onReasonChecked(checkedTextView.text.toString(), isChecked)
            }
        }
    }

    fun bind(item: RatingListItem, isChecked: Boolean) {
        checkedTextView.text = (item as RatingReasonListItem).reason.id
        checkedTextView.isChecked = isChecked
    }
}
