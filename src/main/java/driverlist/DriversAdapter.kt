/*
 * Shows a list of drivers, each with a name, an avatar and a delete button, and reports delete
 * taps to the caller through the callback given to the constructor. Callers replace the whole list
 * with updateItems, which keeps the adapter's own copy in `items`. Each holder reads `items` both
 * when it binds and when it is clicked.
 */
package driverlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.util.collections.replaceAll
import com.bumptech.glide.Glide
import com.zennomex.R
import app.binding.BlackListItemBinding
import app.core.view.setOnSingleClick

internal class DriversAdapter(
        private val deleteClickListener: (DriverItem) -> Unit
) : RecyclerView.Adapter<DriversAdapter.DriverViewHolder>() {

    /**
     * Owned by the adapter and changed only through updateItems; positions in this list must match
     * what RecyclerView was last told.
     */
    private val items: MutableList<DriverItem> = mutableListOf()

    override fun onBindViewHolder(holder: DriverViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DriverViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = BlackListItemBinding.inflate(layoutInflater, parent, false)
        return DriverViewHolder(binding)
    }

    /**
     * The first fill of an empty list skips diffing and redraws everything. Later calls diff the
     * current list against the new one with move detection on. The result is dispatched before
     * `items` is replaced, so the diff is worked out on the old contents.
     */
    fun updateItems(newData: List<DriverItem>) {
        if (items.isEmpty()) {
            items.replaceAll(newData)
            notifyDataSetChanged()
        } else {
            val diff = DiffUtil.calculateDiff(DiffCallback(items, newData), true)
            diff.dispatchUpdatesTo(this)
            items.replaceAll(newData)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Every old position counts as the same item as every new position, so the diff can report
     * only content changes, plus inserts or removes for a change in size. Contents use DriverItem
     * equality, which looks only at driver id and enabled state. For example, a renamed driver
     * with the same id and state is not rebound.
     */
    inner class DiffCallback(private val oldList: List<DriverItem>,
                             private val newList: List<DriverItem>) : DiffUtil.Callback() {
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = true

        override fun getNewListSize(): Int = newList.size

        override fun getOldListSize(): Int = oldList.size
    }

    inner class DriverViewHolder(private val binding: BlackListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.btnDelete.setOnSingleClick {
                // Reads the position at click time rather than at bind time. A position of -1 (no
                // position) or one past the list end gives null from getOrNull, and the click is
                // ignored.
                val itemPosition = absoluteAdapterPosition
                val data = items.getOrNull(itemPosition) ?: return@setOnSingleClick
                deleteClickListener(data)
            }
        }

        fun bind(data: DriverItem) {
            binding.driverName.text = data.driverFullName
            if (data.driverAvatarUrl != null) {
                Glide.with(binding.driverPic)
                    .asDrawable()
                    .placeholder(R.drawable.ic_profile_default_190x190)
                    .load(data.driverAvatarUrl)
                    .into(binding.driverPic)
            } else {
                // Cancels any load still pending for a recycled view, so an earlier driver's
                // avatar cannot arrive after the default image is set.
                Glide.with(binding.driverPic).clear(binding.driverPic)
                binding.driverPic.setImageResource(R.drawable.ic_profile_default_190x190)
            }
            binding.btnDelete.isEnabled = data.isItemEnabled
        }
    }
}
