/*
 * Shows loyalty history entries in a RecyclerView. setItems swaps the backing list and redraws
 * everything, onCreateViewHolder inflates one ListItemViewBinding per row, and the holder's bind
 * copies an entry's title, subtitle and value into that row, colouring the value by the entry's
 * sign flag. The adapter keeps no other state, so the list it holds is the only source for the
 * count and the binding.
 */
package app.loyalty.history

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.collections.replaceAll as setAll
import app.colors.ColorIds
import app.loyalty.views.ListItemViewBinding

class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {

    private val items = mutableListOf<HistoryItem>()

    fun setItems(items: List<HistoryItem>) {
        this.items.setAll(items)

        // Every row is rebound because no per-item diff is computed; any position may have
        // changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        val viewBinding = ListItemViewBinding.inflate(layoutInflater, parent, false)

        return HistoryViewHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        // The position is within bounds because getItemCount reads this same list.
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class HistoryViewHolder(
        private val binding: ListItemViewBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(data: HistoryItem) {
            binding.listItem.setTitle(data.title)
            binding.listItem.setSubtitle(data.subtitle)
            binding.listItem.setRightLabel(data.value)
            // Entries with isPositive true get the positive colour; all others get the negative
            // colour, resolved from the row's own context.
            binding.listItem.setRightLabelTextColorInt(
                if (data.isPositive) {
                    binding.root.context.getColor(ColorIds.colorPositive)
                } else {
                    binding.root.context.getColor(ColorIds.colorNegative)
                }
            )
        }
    }
}
