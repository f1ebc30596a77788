/*
 * Shows driver offers in a RecyclerView and reports which one the user chooses. updateItems keeps
 * a private copy of the list, replacing it outright on the first fill and diffing against it after
 * that. The view holders read that same list when the button is tapped, so it is the state shared
 * between binding and clicks. Each row shows the driver, price, car and ETA text, loads an avatar,
 * and sets the select button's state and title from the offer's waiting and loading flags.
 */
package app.accelerator2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.accelerator.AcceleratorDriverOffer
import app.binding.AcceleratorOfferBinding
import app.util.collections.replaceAll as replaceWith
import app.ui.shadow.ShadowRippleDrawable
import app.device.NumberFormatter
import app.ui.util.setOnSingleClick
import com.bumptech.glide.Glide
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent

class OffersAdapter(
    private val clickListener: (AcceleratorDriverOffer) -> Unit
) : RecyclerView.Adapter<OffersAdapter.OfferViewHolder>() {

    /**
     * Owned by the adapter and changed only through updateItems; view holders read it by adapter
     * position when the button is tapped.
     */
    private val items = mutableListOf<AcceleratorDriverOffer>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder {
        val binding = AcceleratorOfferBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OfferViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        holder.bindData(items[position])
    }

    override fun getItemCount(): Int = items.size

    fun updateItems(newData: List<AcceleratorDriverOffer>) {
        // An empty list has nothing to diff against, so the first fill takes a full refresh.
        if (items.isEmpty()) {
            items.replaceWith(newData)
            notifyDataSetChanged()
        } else {
            // The callback's old list is this same items list, so the diff must be computed before
            // items is replaced; replacing first would compare the new data with itself.
            val diff = DiffUtil.calculateDiff(OfferDiffCallback(items, newData), true)
            diff.dispatchUpdatesTo(this)
            items.replaceWith(newData)
        }
    }

    /**
     * Inner so that the click handler can look up the current offer in the adapter's items.
     */
    inner class OfferViewHolder(
        private val binding: AcceleratorOfferBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.apply {
                val ctx = root.context
                driverRate.background = ShadowRippleDrawable(ContextCompat.getColor(ctx, R.color.shark))
                // Set once per holder, so the offer is looked up when the button is tapped, by
                // absoluteAdapterPosition; getOrNull drops taps with no position (-1) or with a
                // position past the end of the list.
                btnSelect.setOnSingleClick {
                    items.getOrNull(absoluteAdapterPosition)?.let {
                        clickListener.invoke(it)
                    }
                }
            }
        }

        fun bindData(data: AcceleratorDriverOffer) {
            binding.apply {
                driverName.text = data.driverName
                driverRate.text = NumberFormatter.formatFloat(data.driverRate, 1, true)
                price.text = data.totalPriceWithAcceleration
                carName.text = data.carInfo
                eta.text = data.eta

                // With a URL, Glide loads it and shows the default avatar as a placeholder; with
                // none, any pending request on this recycled view is cleared first, so a load from
                // an earlier binding cannot land on it.
                data.driverAvatarUrl?.let { cacheKey ->
                    Glide.with(driverPic).asDrawable()
                        .placeholder(R.drawable.ic_driver_avatar_default)
                        .load(cacheKey)
                        .into(driverPic)
                } ?: run {
                    Glide.with(driverPic).clear(driverPic)
                    driverPic.setImageResource(R.drawable.ic_driver_avatar_default)
                }

                when {
                    // Checked before isLoading, so an offer that is both waiting and loading shows
                    // the disabled waiting state; the return skips the choose title below.
                    data.isWaitForResponse -> {
                        btnSelect.setState(ButtonComponent.ButtonState.DISABLED)
                        btnSelect.setTitle(R.string.order_acceleration_wait_for_answer)
                        // The waiting state keeps its own title
                        return
                    }
                    data.isLoading -> btnSelect.setState(ButtonComponent.ButtonState.LOADING)
                    else -> btnSelect.setState(ButtonComponent.ButtonState.DEFAULT)
                }
                btnSelect.setTitle(R.string.actions_choose)
            }
        }
    }

    inner class OfferDiffCallback(
        private val oldList: List<AcceleratorDriverOffer>,
        private val newList: List<AcceleratorDriverOffer>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        /**
         * Every old position matches every new one, so DiffUtil finds no moves; entries that
         * differ by equals are reported as changes in place, and a difference in size as
         * insertions or removals.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return true
        }
    }
}
