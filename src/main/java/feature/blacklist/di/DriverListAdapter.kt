/*
 * Lists blacklisted drivers, each with a name, a Glide-loaded avatar and a delete button.
 * updateItems copies each new list into the adapter-owned items list. Rows read from that same
 * list both when bound and when delete is clicked, so the listener receives the row's current
 * BlackListUser.
 */
package feature.blacklist.di

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.BlackListItemBinding
import app.ui.util.setOnSingleClick
import app.util.collections.replaceAll
import com.bumptech.glide.Glide
import com.zennomex.R

internal class DriverListAdapter(
    private val deleteClickListener: (BlackListUser) -> Unit
) : RecyclerView.Adapter<DriverListAdapter.DriverViewHolder>() {

    private val items = ArrayList<BlackListUser>()

    override fun onBindViewHolder(holder: DriverViewHolder, position: Int) =
            holder.bind(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DriverViewHolder {
        val binding = BlackListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DriverViewHolder(binding)
    }

    fun updateItems(newData: List<BlackListUser>) {
        if (items.isEmpty()) {
            items.replaceAll(newData)
            notifyDataSetChanged()
        } else {
            // The diff is computed against the old contents, so items is replaced only after it.
            // With move detection on, a driver that only changes position is animated as a move.
            val result = DiffUtil.calculateDiff(DriverDiffCallback(items, newData), true)
            result.dispatchUpdatesTo(this)
            items.replaceAll(newData)
        }
    }

    override fun getItemCount(): Int = items.size

    inner class DriverDiffCallback(
        private val oldList: List<BlackListUser>,
        private val newList: List<BlackListUser>
    ) : DiffUtil.Callback() {

        /**
         * Uses BlackListUser.equals, so a driver whose isItemEnabled flips counts as a removed row
         * plus an inserted row rather than an update.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                oldList[oldItemPosition] == newList[newItemPosition]

        override fun getNewListSize() = newList.size

        override fun getOldListSize() = oldList.size

        /**
         * Matched rows are never reported as changed, so a new name or avatar for an otherwise
         * equal user is not rebound.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = true
    }

    inner class DriverViewHolder(
        private val binding: BlackListItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.btnDelete.setOnSingleClick { onDeleteClick() }
        }

        private fun onDeleteClick() {
            // Position is NO_POSITION (-1) while the row is being removed or is not yet laid out;
            // getOrNull then yields null and the click is dropped.
            val data = items.getOrNull(absoluteAdapterPosition)
            if (data != null) {
                deleteClickListener(data)
            }
        }

        fun bind(data: BlackListUser) {
            binding.driverName.text = data.driverFullName
            if (data.driverAvatarUrl != null) {
                Glide.with(binding.driverPic).asDrawable().placeholder(R.drawable.ic_driver_avatar_default)
                        .load(data.driverAvatarUrl).into(binding.driverPic)
            } else {
                // Cancels any request left from a previous binding, so a recycled row does not
                // later show another driver's avatar.
                Glide.with(binding.driverPic).clear(binding.driverPic)
                binding.driverPic.setImageResource(R.drawable.ic_driver_avatar_default)
            }
            binding.btnDelete.isEnabled = data.isItemEnabled
        }
    }
}
