/*
 * A RecyclerView adapter that shows driver offers, each with a select button, from its own list in
 * items. updateItems fills that list wholesale the first time. After that it diffs old against new
 * with OfferDiffCallback and dispatches the changes before overwriting items. bind shows the
 * driver details, loads the avatar with Glide or falls back to a stub image, and sets the button
 * from the wait and loading flags. A click looks up the holder's offer by adapter position and
 * hands it to clickListener.
 */
package accelerator.price

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.accelerator.state.AcceleratorDriverOffer
import app.binding.AcceleratorOfferBinding
import app.core.view.setOnSingleClick
import app.core.price.NumberFormatter
import app.ui.shadow.ShadowRippleDrawable
import com.bumptech.glide.Glide
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent.ButtonState
import app.util.collections.replaceAll

class AcceleratorOffersAdapter(
    private val clickListener: (AcceleratorDriverOffer) -> Unit
) : RecyclerView.Adapter<AcceleratorOffersAdapter.OfferViewHolder>() {

    private val items = mutableListOf<AcceleratorDriverOffer>()

    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = AcceleratorOfferBinding.inflate(inflater, parent, false)
        return OfferViewHolder(binding)
    }

    /**
     * An empty list has nothing to diff against, so the first fill just replaces the items and
     * redraws every row.
     */
    fun updateItems(newData: List<AcceleratorDriverOffer>) {
        if (items.isEmpty()) {
            items.replaceAll(newData)
            notifyDataSetChanged()
            return
        }
        // The callback reads items itself as the old list, so the diff must be computed and
        // dispatched before items is overwritten. Passing true lets DiffUtil also report moves.
        val callback = OfferDiffCallback(items, newData)
        DiffUtil.calculateDiff(callback, true).dispatchUpdatesTo(this)
        items.replaceAll(newData)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class OfferViewHolder(
        private val binding: AcceleratorOfferBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.driverRate.background = ShadowRippleDrawable(
                ContextCompat.getColor(binding.root.context, R.color.shark)
            )
            binding.btnSelect.setOnSingleClick(::onSelectClicked)
        }

        /**
         * absoluteAdapterPosition is NO_POSITION (-1) while the holder is being removed or is not
         * bound. getOrNull then returns null, and the click is dropped.
         */
        private fun onSelectClicked() {
            val offer = items
                .getOrNull(absoluteAdapterPosition)
                ?: return
            clickListener(offer)
        }

        fun bind(data: AcceleratorDriverOffer) {
            with(binding) {
                driverName.text = data.driverName
                driverRate.text = NumberFormatter.formatFloat(data.driverRate, 1, true)
                price.text = data.totalPriceWithAcceleration
                carName.text = data.carInfo
                eta.text = data.eta
                // With no avatar URL, the stub image is set directly, so a recycled row does not
                // keep the previous driver's picture. Glide shows the same stub as a placeholder
                // while the URL loads.
                data.driverAvatarUrl
                    ?.let { url ->
                        Glide.with(driverPic)
                            .asDrawable()
                            .placeholder(R.drawable.ic_driver_stub)
                            .load(url)
                            .into(driverPic)
                    } ?: driverPic.setImageResource(R.drawable.ic_driver_stub)
            }

            // Waiting for a response takes precedence over loading: when both isWaitForResponse
            // and isLoading are true, the button is DISABLED and shows the wait title.
            if (data.isWaitForResponse) {
                binding.btnSelect.setState(ButtonState.DISABLED)
                binding.btnSelect.setTitle(R.string.order_acceleration_wait_for_answer)
            } else {
                if (data.isLoading) {
                    binding.btnSelect.setState(ButtonState.LOADING)
                } else {
                    binding.btnSelect.setState(ButtonState.DEFAULT)
                }
                binding.btnSelect.setTitle(R.string.actions_choose)
            }
        }
    }

    inner class OfferDiffCallback(
        private val oldList: List<AcceleratorDriverOffer>,
        private val newList: List<AcceleratorDriverOffer>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        /**
         * Rows are rebound only when the equals of AcceleratorDriverOffer reports a difference at
         * matched positions.
         */
        override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
            return oldList[oldPosition] == newList[newPosition]
        }

        /**
         * Every old and new position counts as the same item, so offers are never tracked by
         * identity. Matched positions are told apart only by areContentsTheSame.
         */
        override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
            return true
        }
    }
}
