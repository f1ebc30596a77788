/*
 * Shows feedback reasons as a multi-select list where a check icon marks each chosen row.
 * Selection is kept as a set of row indices, toggled by taps and reported to the listener after
 * each change. setItems and setSelectedPositions replace the data or selection without notifying
 * the view, so rows show the change on their next bind.
 */
package feedback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import com.zennomex.domain.entity.FeedbackItem

class ReasonsAdapter(
    private val listener: SelectionListener
) : RecyclerView.Adapter<ReasonsAdapter.ReasonViewHolder>() {

    private val items: MutableList<FeedbackItem> = mutableListOf()
    /**
     * Holds indices rather than items, so it only stays meaningful while the item list is
     * unchanged.
     */
    private var selectedPositions: MutableSet<Int> = mutableSetOf()

    override fun onBindViewHolder(holder: ReasonViewHolder, position: Int) {
        val item = items[position]
        holder.textView.text = item.label
        holder.selectedIcon.apply {
            if (position in selectedPositions) {
                visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the row's layout does not
                // shift on toggle.
                visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonViewHolder =
        ReasonViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_order_rating_reason, parent, false)
        )

    override fun getItemCount(): Int = items.size

    fun setItems(data: List<FeedbackItem>) {
        items.clear()
        items.addAll(data)
        // Old indices would otherwise point at unrelated reasons in the new list.
        selectedPositions.clear()
    }

    fun setSelectedPositions(selectedPositions: List<Int>) {
        this.selectedPositions.clear()
        this.selectedPositions.addAll(selectedPositions)
    }

    inner class ReasonViewHolder(cardView: View) : RecyclerView.ViewHolder(cardView), View.OnClickListener {
        val textView: TextView = cardView.findViewById(R.id.text)
        val selectedIcon: ImageView = cardView.findViewById(R.id.icon_selected)

        init {
            cardView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val currentPosition = adapterPosition
            if (currentPosition == RecyclerView.NO_POSITION) return

            val isSelect = currentPosition in selectedPositions
            if (isSelect) selectedPositions.remove(currentPosition)
            else selectedPositions.add(currentPosition)

            // The listener gets a copy, so later taps do not change what it received.
            listener.onSelectionChanged(selectedPositions.toList())
            notifyItemChanged(currentPosition)
        }

    }

    interface SelectionListener {
        fun onSelectionChanged(selectedPositions: Collection<Int>)
    }
}
