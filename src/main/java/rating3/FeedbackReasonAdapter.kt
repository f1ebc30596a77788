/*
 * Shows a list of feedback reasons whose rows toggle on tap, so several can be selected at once.
 * Selection is kept as a set of row positions into items, which is why setItems clears it. A row
 * click flips that position's membership, reports a snapshot to SelectionListener and rebinds only
 * that row. setItems and setSelectedPositions do not notify the RecyclerView, so the caller must
 * trigger a refresh after them.
 */
package rating3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import com.zennomex.domain.entity.FeedbackItem
import java.util.ArrayList
import java.util.LinkedHashSet
import kotlin.collections.toList

class FeedbackReasonAdapter(private val listener: SelectionListener) :
    RecyclerView.Adapter<FeedbackReasonAdapter.ReasonViewHolder>() {

    interface SelectionListener {
        fun onSelectionChanged(selectedPositions: Collection<Int>)
    }

    private val items = ArrayList<FeedbackItem>()
    /**
     * LinkedHashSet keeps click order and drops duplicates: tapping row 2 then row 0 reports [2,
     * 0], and tapping 2 again reports [0].
     */
    private var selectedPositions: MutableSet<Int> = LinkedHashSet()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonViewHolder =
        ReasonViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_order_rating_reason, parent, false))

    override fun onBindViewHolder(holder: ReasonViewHolder, position: Int) {
        val item = items[position]
        holder.text.text = item.label
        val isSelected = selectedPositions.contains(position)
        // INVISIBLE keeps the icon's space, so the row layout does not shift when the row is
        // toggled.
        holder.icon.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
    }

    fun setItems(data: List<FeedbackItem>) {
        items.clear()
        items.addAll(data)
        selectedPositions.clear()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Positions are stored as given without range checks; a repeated position collapses to one
     * entry.
     */
    fun setSelectedPositions(selectedPositions: List<Int>) {
        this.selectedPositions.clear()
        this.selectedPositions.addAll(selectedPositions)
    }

    inner class ReasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        val text: TextView = itemView.findViewById(R.id.text)
        val icon: ImageView = itemView.findViewById(R.id.icon_selected)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // NO_POSITION arrives when the holder is not tied to a current adapter position, such
            // as during a removal; returning early avoids toggling a stale index.
            val position = adapterPosition
            if (position == RecyclerView.NO_POSITION) return

            if (selectedPositions.contains(position)) {
                selectedPositions.remove(position)
            } else {
                selectedPositions.add(position)
            }
            // toList hands over a new list, so the listener does not see later toggles; the row is
            // rebound afterwards to show the new icon state.
            listener.onSelectionChanged(selectedPositions.toList())
            notifyItemChanged(position)
        }
    }
}
