/*
 * Shows a list of promo entries in five row kinds, mapping each item class to a view type, an
 * inflated binding and a holder. setItems diffs the current list against the new one with
 * PromoCodeDiffCallback, swaps the list, then dispatches the changes; clearItems drops everything
 * at once. getItemViewType, onCreateViewHolder and onBindViewHolder must agree on the same type
 * constants, because binding casts both the holder and the item back to the pair chosen for that
 * type. Holders send user actions to the Listener, and the adapter-wide isTariffAdvantageScreen
 * flag removes row backgrounds in every holder.
 */
package promocode.adapter

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.PromoCodeFutureItemBinding
import app.binding.PromoCodeLoadingBinding
import app.binding.PromoCodeWithSelectionBinding
import app.binding.PromoSpaceBinding
import app.core.resources.ResourceProvider
import app.core.view.setLayoutHeight
import app.core.view.setOnSingleClick
import app.core.view.setOnSingleTouch
import app.core.view.setVisibleState
import app.promocode.DisableReason
import app.promocode.DisabledPromoCodeItem
import app.promocode.FuturePromocodeItem
import app.promocode.LoadingPromoCodeItem
import app.promocode.PromoCodeItem
import app.promocode.PromoCodeSpaceItem
import app.promocode.PromoListItem
import app.ui.theme.getDefaultThemeAttr
import com.zennomex.R
import base.BaseViewHolder

class PromoCodeAdapter(
    private val listener: Listener,
    private val resourceUtils: ResourceProvider,
    private val isTariffAdvantageScreen: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks fired from row clicks and switch touches; each promo call passes the item's
     * promoCode string.
     */
    interface Listener {
        fun onPromoCodeSwitched(isActive: Boolean, promoCode: String)
        fun onPromoCodeClick(promoCode: String)
        fun onReasonClick(reason: DisableReason)
        fun onFuturePromoClick()
    }

    /**
     * Replaced as a whole and never changed in place, so the diff in setItems can compare the
     * previous list with the new one.
     */
    private var items: List<PromoListItem> = emptyList()

    fun clearItems() {
        items = emptyList()
        // Redraws every row with no animations, since no diff is computed.
        notifyDataSetChanged()
    }

    fun setItems(items: List<PromoListItem>) {
        // List equality compares elements pairwise, so a new list with equal items in the same
        // order skips the diff entirely.
        if (items == this.items) {
            return
        }
        // The diff runs while this.items still holds the old list; the list is swapped before
        // dispatching so rows bound during the notifications read the new items.
        val result = DiffUtil.calculateDiff(PromoCodeDiffCallback(this.items, items))
        this.items = items
        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Any other PromoListItem subtype fails here, before a holder is ever created for it.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is PromoCodeItem -> VIEW_TYPE_PROMO_CODE
        is PromoCodeSpaceItem -> VIEW_TYPE_SPACE
        is FuturePromocodeItem -> VIEW_TYPE_FUTURE_PROMO_CODE
        is DisabledPromoCodeItem -> VIEW_TYPE_DISABLED_PROMO_CODE
        is LoadingPromoCodeItem -> VIEW_TYPE_LOADING_PROMO_CODE
        else -> throw IllegalArgumentException("Unsupported item class: ${items[position].javaClass}")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts below hold because the view type was derived from the item class at the same
        // position.
        when (holder.itemViewType) {
            VIEW_TYPE_PROMO_CODE -> (holder as PromoCodeHolder).bind(items[position] as PromoCodeItem)
            VIEW_TYPE_DISABLED_PROMO_CODE -> (holder as DisabledPromoCodeHolder).bind(items[position] as DisabledPromoCodeItem)
            VIEW_TYPE_FUTURE_PROMO_CODE -> (holder as FuturePromoCodeHolder).bind(items[position] as FuturePromocodeItem)
            VIEW_TYPE_SPACE -> (holder as SpaceHolder).bind(items[position] as PromoCodeSpaceItem)
            VIEW_TYPE_LOADING_PROMO_CODE -> (holder as LoadingPromoCodeHolder).bind(items[position] as LoadingPromoCodeItem)
            else -> throw IllegalArgumentException("Unsupported item view type: ${holder.itemViewType}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        VIEW_TYPE_PROMO_CODE -> PromoCodeHolder(
            binding = PromoCodeWithSelectionBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
        // Disabled and future rows inflate the same layout and differ only in how their holders
        // bind it.
        VIEW_TYPE_DISABLED_PROMO_CODE -> DisabledPromoCodeHolder(
            binding = PromoCodeFutureItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
        VIEW_TYPE_FUTURE_PROMO_CODE -> FuturePromoCodeHolder(
            binding = PromoCodeFutureItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
        VIEW_TYPE_SPACE -> SpaceHolder(
            binding = PromoSpaceBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
        VIEW_TYPE_LOADING_PROMO_CODE -> LoadingPromoCodeHolder(
            binding = PromoCodeLoadingBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
        else -> throw IllegalArgumentException("Unsupported item view type: $viewType")
    }

    private inner class PromoCodeHolder(private val binding: PromoCodeWithSelectionBinding) :
        BaseViewHolder<PromoCodeItem>(binding.root) {

        /**
         * Holders are recycled, so every view field is set on each bind.
         */
        override fun bind(item: PromoCodeItem) {
            binding.promoTitle.text = item.title
            binding.promoSubtitle.text = item.subtitle
            binding.promoSubtitle.setVisibleState(!item.subtitle.isNullOrEmpty())
            binding.promoDiscountText.text = item.discount
            binding.promoSwitch.isChecked = item.isSelected
            binding.promoSwitch.setDebounceChangeableEnabled(true)
            bindIcon(item)
            if (isTariffAdvantageScreen) {
                binding.root.background = null
            }
            // The listener set by the previous bind is still attached when isChecked is assigned
            // above; the isPressed check stops that programmatic change from reporting a switch to
            // the Listener.
            binding.promoSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                if (buttonView.isPressed) {
                    // Updates the icon right away from the new switch state, before any new list
                    // reaches setItems.
                    bindIcon(item, isChecked)
                    listener.onPromoCodeSwitched(isChecked, item.promoCode)
                }
            }
            binding.root.setOnSingleClick {
                listener.onPromoCodeClick(item.promoCode)
            }
        }

        /**
         * Defaults to the item's stored selection. Selected with an image shows that drawable,
         * selected without an image shows a theme colour, and unselected always shows the ghost
         * colour.
         */
        private fun bindIcon(item: PromoCodeItem, isSelected: Boolean = item.isSelected) {
            if (isSelected) {
                if (item.image != null) {
                    binding.promoImageView.setImageDrawable(
                        resourceUtils.getDrawable(item.image)
                    )
                } else {
                    binding.promoImageView.setImageDrawable(
                        ColorDrawable(itemView.context.getDefaultThemeAttr())
                    )
                }
            } else {
                binding.promoImageView.setImageResource(R.color.ghost)
            }
        }
    }

    private inner class DisabledPromoCodeHolder(
        private val binding: PromoCodeFutureItemBinding
    ) : BaseViewHolder<DisabledPromoCodeItem>(binding.root) {

        override fun bind(item: DisabledPromoCodeItem) {
            binding.promoTitle.text = item.title
            binding.promoSubtitle.text = item.subtitle
            binding.promoSubtitle.setVisibleState(!item.subtitle.isNullOrEmpty())
            binding.promoDiscountText.text = item.discount
            if (isTariffAdvantageScreen) {
                binding.root.background = null
            }
            binding.promoSwitch.isChecked = item.isSelected
            // The handler returns true, marking the touch handled, and reports the item's disable
            // reason.
            binding.promoSwitch.setOnSingleTouch { _, _ ->
                listener.onReasonClick(item.disableReason)
                true
            }
            binding.root.setOnSingleClick {
                listener.onPromoCodeClick(item.promoCode)
            }
        }
    }

    private inner class FuturePromoCodeHolder(
        private val binding: PromoCodeFutureItemBinding
    ) : BaseViewHolder<FuturePromocodeItem>(binding.root) {

        override fun bind(item: FuturePromocodeItem) {
            binding.promoTitle.text = item.title
            binding.promoSubtitle.text = item.subtitle
            binding.promoSubtitle.setVisibleState(!item.subtitle.isNullOrEmpty())
            binding.promoDiscountText.text = item.discount
            if (isTariffAdvantageScreen) {
                binding.root.background = null
            }
            // The handler returns true, marking the touch handled; the Listener gets no item data
            // here, only the event.
            binding.promoSwitch.setOnSingleTouch { _, _ ->
                listener.onFuturePromoClick()
                true
            }
            binding.root.setOnSingleClick {
                listener.onPromoCodeClick(item.promoCode)
            }
        }
    }

    /**
     * Not an inner class because it uses no adapter state, only the item's height.
     */
    private class SpaceHolder(
        private val binding: PromoSpaceBinding
    ) : BaseViewHolder<PromoCodeSpaceItem>(binding.root) {

        override fun bind(item: PromoCodeSpaceItem) {
            binding.rootView.setLayoutHeight(item.height)
        }
    }

    private class LoadingPromoCodeHolder(
        private val binding: PromoCodeLoadingBinding,
    ) : BaseViewHolder<LoadingPromoCodeItem>(binding.root) {

        override fun bind(item: LoadingPromoCodeItem) {
            // Called on each bind, including rebinds of a holder that is already shimmering.
            binding.shimmerLayout.startShimmer()
        }
    }

    companion object {
        /**
         * The values only need to differ from one another and match across getItemViewType,
         * onCreateViewHolder and onBindViewHolder.
         */
        private const val VIEW_TYPE_PROMO_CODE = 0
        private const val VIEW_TYPE_FUTURE_PROMO_CODE = 1
        private const val VIEW_TYPE_SPACE = 2
        private const val VIEW_TYPE_LOADING_PROMO_CODE = 3
        private const val VIEW_TYPE_DISABLED_PROMO_CODE = 7
    }
}
