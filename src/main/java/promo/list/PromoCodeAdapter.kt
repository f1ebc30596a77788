/*
 * Shows a list of promo items in a RecyclerView, with one of five row kinds per item: selectable
 * promo, not-yet-started promo, disabled promo, loading placeholder and vertical spacer. Callers
 * replace the whole list with submitItems, which diffs it against the current list by id, or empty
 * it with clearItems. getItemViewType picks a view-type constant from the item's class,
 * onCreateViewHolder inflates the matching binding and holder, and onBindViewHolder casts both
 * back and binds. The inner holders share the adapter's listener, resource provider and screen
 * flag, and they report card taps, switch toggles and touches on inactive switches through
 * Listener.
 */
package promo.list

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.PromoCodeWithSelectionItemBinding
import app.binding.PromoCodeWithoutImageItemBinding
import app.binding.PromoLoadingItemBinding
import app.binding.PromoSpaceItemBinding
import app.core3.ResourceProvider
import app.theme2.defaultAttr
import app.ui.util.setHeight
import app.ui.util.setOnSingleClick
import app.ui.util.setOnSingleTouch
import app.ui.util.setVisible
import base.BaseViewHolder
import com.zennomex.R
import com.zennomex.presentation.coupon.discountpager.page.promocodespage.entity.DisabledPromoCodeItem
import com.zennomex.presentation.coupon.discountpager.page.promocodespage.entity.FuturePromocodeItem
import com.zennomex.presentation.coupon.discountpager.page.promocodespage.entity.LoadingPromoCodeItem
import com.zennomex.presentation.coupon.discountpager.page.promocodespage.entity.PromoCodeItem
import com.zennomex.presentation.coupon.discountpager.page.promocodespage.entity.PromoCodeSpaceItem
import promo.items.PromoItem
import promo.items.PromoItemBase

/**
 * isTariffAdvantageScreen is fixed at construction and makes every promo-card holder drop its root
 * background on bind; resourceUtils is used only to load the selected-state icon.
 */
class PromoCodeAdapter(
    private val listener: Listener,
    private val resourceUtils: ResourceProvider,
    private val isTariffAdvantageScreen: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The current rows are only ever reassigned as a whole, never mutated in place, so the old
     * list handed to DiffUtil stays intact while the diff runs.
     */
    private var items: List<PromoItem> = emptyList()

    /**
     * Clears every row with a full-refresh notification rather than a diff, so no per-item change
     * is reported.
     */
    fun clearItems() {
        items = emptyList()
        notifyDataSetChanged()
    }

    fun submitItems(data: List<PromoItem>) {
        // Lists that are equal element by element skip the diff and all notifications; this
        // includes submitting an empty list while the list is already empty.
        if (data == items) {
            return
        }

        // The diff is computed while items still holds the old list. PromoDiffCallback matches
        // rows by id and reports every matched row as changed, so each one is rebound.
        val diffResult = DiffUtil.calculateDiff(PromoDiffCallback(items, data))

        // items must hold the new list before dispatching, because RecyclerView reads getItemCount
        // and binds positions from this adapter as it handles the notifications.
        items = data
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemViewType(position: Int): Int {
        // Each item class maps to exactly one constant; any other PromoItem subclass throws here,
        // before a holder is created.
        return when (items[position]) {
            is PromoCodeItem -> ITEM_TYPE_DEFAULT
            is PromoCodeSpaceItem -> ITEM_TYPE_SPACE
            is FuturePromocodeItem -> ITEM_TYPE_UNSUPPORTED
            is DisabledPromoCodeItem -> ITEM_TYPE_DISABLED
            is LoadingPromoCodeItem -> ITEM_TYPE_LOADING
            else -> throw IllegalArgumentException("Unsupported item class: ${items[position].javaClass}")
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The constant returned by getItemViewType selects the layout. Inflating with
        // attachToParent set to false leaves it to RecyclerView to attach the row.
        return when (viewType) {
            ITEM_TYPE_DEFAULT -> {
                PromoCodeViewHolder(
                    PromoCodeWithSelectionItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            ITEM_TYPE_SPACE -> {
                SpaceViewHolder(
                    PromoSpaceItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            // Not-started and disabled promos share the image-less card layout but get different
            // holders, so a touch on their switch reports a different callback.
            ITEM_TYPE_UNSUPPORTED -> {
                FuturePromoViewHolder(
                    PromoCodeWithoutImageItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            ITEM_TYPE_LOADING -> {
                LoadingPromoViewHolder(
                    PromoLoadingItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            ITEM_TYPE_DISABLED -> {
                DisabledPromoViewHolder(
                    PromoCodeWithoutImageItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            else -> throw IllegalArgumentException("Unsupported item view type: $viewType")
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The casts hold only while this when block, onCreateViewHolder and getItemViewType use
        // the same pairing of constants and classes; a mismatch throws ClassCastException.
        when (holder.itemViewType) {
            ITEM_TYPE_DEFAULT -> (holder as PromoCodeViewHolder).bind(items[position] as PromoCodeItem)
            ITEM_TYPE_SPACE -> (holder as SpaceViewHolder).bind(items[position] as PromoCodeSpaceItem)
            ITEM_TYPE_UNSUPPORTED -> (holder as FuturePromoViewHolder).bind(items[position] as FuturePromocodeItem)
            ITEM_TYPE_LOADING -> (holder as LoadingPromoViewHolder).bind(items[position] as LoadingPromoCodeItem)
            ITEM_TYPE_DISABLED -> (holder as DisabledPromoViewHolder).bind(items[position] as DisabledPromoCodeItem)
            else -> throw IllegalArgumentException("Unsupported item view type: ${holder.itemViewType}")
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Promo item listener.
     */
    interface Listener {

        /**
         * Called when the promo is enabled or disabled via the in-card switch.
         *
         * @param isActive whether the item has been enabled or disabled
         * @param promoCode promo code whose switch was toggled
         */
        fun onPromoSwitchChanged(
            isActive: Boolean,
            promoCode: String
        )

        /**
         * Called on promo clicked.
         *
         * @param promoCode promo code which was clicked
         */
        fun onPromoCodeClicked(promoCode: String)

        /**
         * Called on disabled promo switch touched.
         *
         * @param reason promo disable reason
         */
        fun onDisabledPromoClicked(reason: PromoItemBase)

        /**
         * Called on future promo switch touched.
         */
        fun onFutureClicked()
    }

    /**
     * Uses no adapter state, so it is a nested class rather than an inner one; it only sets the
     * spacer's height from the item.
     */
    private class SpaceViewHolder(
        private val binding: PromoSpaceItemBinding
    ) : BaseViewHolder<PromoCodeSpaceItem>(binding.root) {

        override fun bind(item: PromoCodeSpaceItem) {
            binding.spaceView.setHeight(item.height)
        }
    }

    /**
     * Inner so that it can reach listener, resourceUtils and isTariffAdvantageScreen.
     */
    private inner class PromoCodeViewHolder(
        private val binding: PromoCodeWithSelectionItemBinding
    ) : BaseViewHolder<PromoCodeItem>(binding.root) {

        override fun bind(item: PromoCodeItem) {
            with(binding) {
                promoTitle.text = item.title
                promoSubtitle.text = item.subtitle
                promoSubtitle.setVisible(!item.subtitle.isNullOrEmpty())
                promoDiscountText.text = item.discount
                // A recycled holder may still carry the change listener from its previous bind
                // when isChecked is set here. onSwitchChanged ignores that call because the switch
                // is not pressed.
                promoSwitch.isChecked = item.isSelected
                promoSwitch.setDebounceChangeableEnabled(true)
                // On bind, the icon reflects the item's stored selection.
                updateIcon(item)
                if (isTariffAdvantageScreen) {
                    binding.root.background = null
                }
                // A new listener replaces the old one on every bind, so its callbacks carry this
                // position's item and not the one the holder showed before recycling.
                promoSwitch.setOnCheckedChangeListener { switch, isChecked ->
                    onSwitchChanged(item, switch, isChecked)
                }
                root.setOnSingleClick { dispatchPromoClick(item) }
            }
        }

        private fun onSwitchChanged(item: PromoCodeItem, switch: CompoundButton, isChecked: Boolean) {
            // Only a press by the user gets through. The programmatic isChecked change in bind
            // leaves isPressed false, so it neither repaints the icon nor notifies the listener.
            if (switch.isPressed) {
                // isChecked is passed explicitly because item is the snapshot taken at bind time,
                // and its isSelected still holds the value from before the toggle.
                updateIcon(item, isChecked)
                listener.onPromoSwitchChanged(isChecked, item.promoCode)
            }
        }

        /**
         * When selected, shows the item's image through resourceUtils, or a themed colour fill if
         * it has none; items from PromoCodeItemMapper always have none. When unselected, shows the
         * ghost colour resource whatever the image.
         */
        private fun updateIcon(item: PromoCodeItem, isSelected: Boolean = item.isSelected) {
            if (isSelected) {
                item.image?.let {
                    binding.promoImageView.setImageDrawable(resourceUtils.getDrawable(it))
                } ?: run {
                    // No image for the promo: fall back to a themed color.
                    val defaultColor = defaultAttr(itemView.context)
                    binding.promoImageView.setImageDrawable(ColorDrawable(defaultColor))
                }
            } else {
                binding.promoImageView.setImageResource(R.color.ghost)
            }
        }

        private fun dispatchPromoClick(item: PromoCodeItem) {
            listener.onPromoCodeClicked(item.promoCode)
        }
    }

    /**
     * Shows a promo that cannot be applied. Its switch displays isSelected, but touching it
     * reports the disable reason, while tapping the card reports the code just as an active promo
     * does.
     */
    private inner class DisabledPromoViewHolder(
        private val binding: PromoCodeWithoutImageItemBinding
    ) : BaseViewHolder<DisabledPromoCodeItem>(binding.root) {

        override fun bind(item: DisabledPromoCodeItem) {
            with(binding) {
                promoTitle.text = item.title
                promoSubtitle.text = item.subtitle
                promoSubtitle.setVisible(!item.subtitle.isNullOrEmpty())
                promoDiscountText.text = item.discount
                if (isTariffAdvantageScreen) {
                    binding.root.background = null
                }
                promoSwitch.isChecked = item.isSelected
                // The reason comes from the item; PromoCodeItemMapper fills it with a
                // PromoCodeTariffItem that lists the unsupported tariff ids.
                promoSwitch.setOnSingleTouch { _, _ -> dispatchReasonClick(item) }
                root.setOnSingleClick { dispatchPromoClick(item) }
            }
        }

        private fun dispatchPromoClick(item: DisabledPromoCodeItem) {
            listener.onPromoCodeClicked(item.promoCode)
        }

        /**
         * Reports the reason, then returns true as the result of the touch handler given to
         * setOnSingleTouch.
         */
        private fun dispatchReasonClick(item: DisabledPromoCodeItem): Boolean {
            listener.onDisabledPromoClicked(item.disableReason)
            return true
        }
    }

    /**
     * Unlike the other cards, bind never sets the switch's checked state. A touch on the switch
     * reports onFutureClicked without a code, and a tap on the card reports the code.
     */
    private inner class FuturePromoViewHolder(
        private val binding: PromoCodeWithoutImageItemBinding
    ) : BaseViewHolder<FuturePromocodeItem>(binding.root) {

        override fun bind(item: FuturePromocodeItem) {
            with(binding) {
                promoTitle.text = item.title
                promoSubtitle.text = item.subtitle
                promoSubtitle.setVisible(!item.subtitle.isNullOrEmpty())
                promoDiscountText.text = item.discount
                if (isTariffAdvantageScreen) {
                    binding.root.background = null
                }
                promoSwitch.setOnSingleTouch { _, _ -> dispatchFutureTouch() }
                root.setOnSingleClick { dispatchFutureClick(item) }
            }
        }

        private fun dispatchFutureClick(item: FuturePromocodeItem) {
            listener.onPromoCodeClicked(item.promoCode)
        }

        private fun dispatchFutureTouch(): Boolean {
            listener.onFutureClicked()
            return true
        }
    }

    /**
     * Restarts the shimmer on every bind; no data is read from the item.
     */
    private class LoadingPromoViewHolder(
        private val binding: PromoLoadingItemBinding
    ) : BaseViewHolder<LoadingPromoCodeItem>(binding.root) {

        override fun bind(item: LoadingPromoCodeItem) {
            binding.shimmerView.startShimmer()
        }
    }

    private companion object {

        /**
         * These values are used only as view types, so they need only be distinct from one
         * another.
         */
        private const val ITEM_TYPE_DEFAULT = 0
        private const val ITEM_TYPE_UNSUPPORTED = 1
        private const val ITEM_TYPE_SPACE = 2
        private const val ITEM_TYPE_LOADING = 3
        private const val ITEM_TYPE_DISABLED = 7
    }
}
