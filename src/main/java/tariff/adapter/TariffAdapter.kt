/*
 * Shows tariff view models as RecyclerView rows and tracks one selected row. selectPosition
 * records the old and new selection and rebinds both rows. onBindViewHolder then compares each
 * row's position with selectedPosition and previousPosition to decide whether the category icon
 * animates into its selected or unselected pose or jumps straight to it. A tap only reports its
 * position to the TariffClickListener; selection changes only through selectPosition or
 * clearSelection. The selected row's demand-status icon loops by restarting on every end, and
 * recycling or detaching a row stops that loop.
 */
package tariff.adapter

import android.animation.Animator
import android.animation.AnimatorInflater
import android.graphics.Paint
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.core.resources.DarkModeHelper
import app.core.resources.ResourceProvider
import app.core.resources.UiUtils
import app.tariffs.ui.BonusesType
import app.tariffs.ui.TariffViewModel
import app.ui.util.inflateViewAttached
import app.ui.util.performHapticClick
import app.ui.util.setHeight
import app.ui.util.setOnSingleClickWithTapTimeout
import app.ui.util.setVisible
import animation.AnimatorListenerAdapter2
import animation.startIfEnabled
import com.zennomex.feature.tariffs.presentation.view.CashbackView
import map.layers.LayerResolver
import presentation.ThemeImageLoader
import tgf.core.constants.TariffCategory

class TariffAdapter(
    private val onTariffItemClickListener: TariffClickListener,
    private var needShowInfoIcon: Boolean,
    private val isPinEtaEnabled: Boolean,
    private val resourceUtils: ResourceProvider
) : RecyclerView.Adapter<TariffAdapter.TariffViewHolder>() {

    /**
     * The adapter's own list; setItems clears it and copies the new entries in, so later changes
     * to the caller's list do not reach it.
     */
    private val items = ArrayList<TariffViewModel>()
    /**
     * -1 means no row is selected; outside code can read it but only selectPosition and
     * clearSelection write it.
     */
    var selectedPosition = -1
        private set
    /**
     * The row that was selected before the last selectPosition call; onBindViewHolder uses it to
     * animate that row back to the unselected pose.
     */
    private var previousPosition = -1

    fun selectPosition(position: Int) {
        // Selecting the current row again returns early, so no row is rebound. Example: moving
        // from 2 to 5 sets previousPosition to 2 and rebinds rows 2 and 5.
        if (position == selectedPosition) return
        previousPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(previousPosition)
        notifyItemChanged(selectedPosition)
    }

    fun setItems(data: List<TariffViewModel>) {
        replaceItems(data)
        // Both selection indices are kept, so after a refresh they point at the same positions in
        // the new list.
        notifyDataSetChanged()
    }

    private fun replaceItems(data: List<TariffViewModel>) {
        items.clear()
        items.addAll(data)
    }

    fun clearSelection() {
        // Nothing is notified here, so rows keep their selected look until they are next bound.
        selectedPosition = -1
        previousPosition = -1
    }

    fun isItemEnabled(position: Int): Boolean {
        val tariffViewModel = items.getOrNull(position)
        // A position outside the list, including -1, counts as enabled.
        return tariffViewModel?.isPriceAvailable ?: true
    }

    inner class TariffViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Kept so the next bind can cancel a cashback fade that is still running before starting
         * another.
         */
        private var currentAnimator: ViewPropertyAnimator? = null

        private val cashbackView = itemView.findViewById<CashbackView>(R.id.tariff_cashback)
        val titleView = itemView.findViewById<TextView>(R.id.tariff_title)
        val progressBar = itemView.findViewById<ProgressBar>(R.id.tariff_price_progress)
        val subtitleView = itemView.findViewById<TextView>(R.id.tariff_subtitle)
        val separatorView = itemView.findViewById<View>(R.id.tariff_separator)
        val iconView = itemView.findViewById<ImageView>(R.id.tariff_icon)
        val etaView = itemView.findViewById<TextView>(R.id.tariff_eta)
        val priceView = itemView.findViewById<TextView>(R.id.tariff_price)
        val categoryIconView = itemView.findViewById<ImageView>(R.id.tariff_category_icon)
        val commentView = itemView.findViewById<TextView>(R.id.tariff_comment)

        private val interpolator = UiUtils.createEaseOutInterpolator()

        // Restarts the icon animation each time it ends, so it keeps looping
        private val drawableCallback = object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                // The restart is posted so that it runs after this callback has returned.
                iconView.post { startIconAnimation(this@TariffViewHolder) }
            }
        }

        init {
            itemView.setOnSingleClickWithTapTimeout(500L) {
                onItemClicked(this@TariffViewHolder, itemView, this@TariffAdapter)
            }
            // The strike-through is set once per holder because etaView shows the old price on
            // every bind.
            etaView.paintFlags = etaView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        private fun onItemClicked(holder: TariffViewHolder, itemView: View, adapter: TariffAdapter) {
            val adapterPosition = holder.adapterPosition
            // NO_POSITION means the holder is not tied to an adapter item at the moment, so the
            // tap is ignored.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                adapter.onTariffItemClickListener.onTariffClick(adapterPosition)
                // The listener hears every tap, but haptic feedback plays only when a different
                // row is tapped than the one already selected.
                if (adapter.selectedPosition != adapterPosition) {
                    itemView.performHapticClick()
                }
            }
        }

        fun bindBonuses(bonusesType: BonusesType, isSelected: Boolean) {
            // Each cashback variant sets its text and shows the view only for a selected row. None
            // hides the view and resets its alpha to 1.
            when (bonusesType) {
                is BonusesType.Cashback -> {
                    cashbackView.setCashbackValue(cashbackView.context.getString(R.string.tariffs_bonus_value, bonusesType.value.toString()))
                    animateCashback(isSelected)
                    cashbackView.setVisible(isSelected)
                }
                is BonusesType.CashbackPercent -> {
                    cashbackView.setCashbackValue(cashbackView.context.getString(R.string.tariffs_bonus_percent, bonusesType.value.toString()))
                    animateCashback(isSelected)
                    cashbackView.setVisible(isSelected)
                }
                is BonusesType.None -> {
                    animateCashback(false)
                    cashbackView.setVisible(false)
                }
                is BonusesType.SberSpasibo -> {
                    cashbackView.setSberSpasiboValue(cashbackView.context.getString(R.string.tariffs_bonus_value, bonusesType.value.toString()))
                    animateCashback(isSelected)
                    cashbackView.setVisible(isSelected)
                }
                is BonusesType.SberSpasiboPercent -> {
                    cashbackView.setSberSpasiboValue(cashbackView.context.getString(R.string.tariffs_bonus_percent, bonusesType.value.toString()))
                    animateCashback(isSelected)
                    cashbackView.setVisible(isSelected)
                }
            }
        }

        private fun animateCashback(isNeedAnimation: Boolean) {
            // When animating, the view starts fully transparent and fades to opaque after 200 ms
            // over 150 ms. Otherwise any running fade is cancelled and alpha is forced to 1, so a
            // reused holder never stays half faded.
            cashbackView.alpha = if (isNeedAnimation) 0.0f else 1.0f
            currentAnimator?.cancel()
            if (isNeedAnimation) {
                currentAnimator = cashbackView.animate().alpha(1.0f).setStartDelay(200).setDuration(150)
                currentAnimator?.start()
            }
        }

        fun bindSelection(isSelected: Boolean, needsAnimation: Boolean) {
            // Selected pose is scale 1, shifted 4 px and fully opaque; unselected is scale 0.9, no
            // shift and alpha 0.4.
            val pxTranslate = if (isSelected) 4.0f else 0.0f
            val alpha = if (isSelected) 1.0f else 0.4f
            val scale = if (isSelected) 1.0f else 0.9f

            if (needsAnimation) {
                categoryIconView.clearAnimation()
                // The animator is skipped when the icon is already in the target pose, so
                // rebinding an unchanged row does not replay it. On end, applyTransform sets the
                // exact pose values.
                if (!isTransformed(scale, pxTranslate, alpha)) {
                    val res = if (isSelected) R.animator.tariff_icon_select else R.animator.tariff_icon_unselect
                    val animator = AnimatorInflater.loadAnimator(itemView.context, res)
                    animator.setTarget(categoryIconView)
                    animator.addListener(object : AnimatorListenerAdapter2() {
                        override fun onAnimationEnd(animation: Animator) {
                            applyTransform(scale, pxTranslate, alpha)
                        }
                    })
                    animator.interpolator = interpolator
                    animator.start()
                }
            } else {
                applyTransform(scale, pxTranslate, alpha)
            }
        }

        private fun isTransformed(scale: Float, pxShift: Float, alpha: Float): Boolean {
            // Exact float equality holds because applyTransform writes these same constants.
            return categoryIconView.scaleX == scale
                && categoryIconView.scaleY == scale
                && categoryIconView.translationX == pxShift
                && categoryIconView.alpha == alpha
        }

        private fun applyTransform(scale: Float, pxShift: Float, alpha: Float) {
            categoryIconView.scaleX = scale
            categoryIconView.scaleY = scale
            categoryIconView.translationX = pxShift
            categoryIconView.alpha = alpha
        }

        fun clearAnimations() {
            categoryIconView.clearAnimation()
            iconView.clearAnimation()
        }

        fun startAnimation() {
            // Registers the looping callback before starting the drawable; stopAnimation removes
            // it before stopping.
            iconView.drawable?.let {
                AnimatedVectorDrawableCompat.registerAnimationCallback(it, drawableCallback)
                (it as Animatable).start()
            }
        }

        fun stopAnimation() {
            iconView.drawable?.let {
                AnimatedVectorDrawableCompat.unregisterAnimationCallback(it, drawableCallback)
                (it as Animatable).stop()
            }
        }

        private fun startIconAnimation(holder: TariffViewHolder) {
            (holder.iconView.drawable as Animatable).startIfEnabled(holder.iconView.context)
        }
    }

    private fun bindTariffIcon(holder: TariffViewHolder, tariffViewModel: TariffViewModel, isCurrent: Boolean, hasCheapIcon: Boolean) {

        val demandStatus = tariffViewModel.demandStatus

        // The demand icon shows only for the current row that has a demand status and no cheap
        // icon. onBindViewHolder always passes hasCheapIcon as false. In every other case the icon
        // is hidden and its animation stopped.
        if (!hasCheapIcon && isCurrent && demandStatus != null) {
            holder.iconView.setVisible(true)
            holder.iconView.setImageResource(demandStatus.iconRes)
            holder.startAnimation()
        } else {
            holder.iconView.setVisible(false)
            holder.stopAnimation()
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: TariffViewHolder, position: Int) {
        val item = items[position]
        val isCurrent = position == selectedPosition
        // The old price and the discount badge are shown only on the selected row.
        val isOldPriceVisible = isCurrent && item.isOldPriceVisible
        val isDiscountBadgeVisible = isCurrent && item.isDiscountBadgeVisible

        bindTariffIcon(holder, item, isCurrent, hasCheapIcon = false)

        holder.itemView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        holder.titleView.text = item.title
        holder.progressBar.setVisible(item.isPriceLoaderVisible)
        holder.separatorView.setVisible(item.isPriceUnavailableDashVisible)
        holder.subtitleView.text = item.totalPrice
        holder.subtitleView.setVisible(item.isTotalPriceVisible)
        holder.etaView.text = item.oldPrice
        holder.etaView.setVisible(isOldPriceVisible)
        holder.priceView.setVisible(isDiscountBadgeVisible)
        holder.priceView.text = item.discountBadgeText

        val carImage = item.carImage
        // A car image is loaded with the current dark-mode flag. Without one, the icon comes from
        // the item's category, falling back to TAXI when it is null.
        when {
            carImage != null -> {
                val resources = holder.categoryIconView.context.resources
                ThemeImageLoader.load(holder.categoryIconView, carImage, DarkModeHelper.isDarkModeActive(resources))
            }
            else -> {
                holder.categoryIconView.setImageResource(LayerResolver.resolveLayer(item.category ?: TariffCategory.TAXI))
            }
        }

        // Bonuses count as selected only when the price has loaded and is available, so cashback
        // stays hidden while the price loads.
        val isSelected = isCurrent && !item.isPriceLoaderVisible && !item.isPriceUnavailableDashVisible
        holder.bindBonuses(item.bonusesType, isSelected)

        // Alpha is reset first because holders are reused. In effect, disabled rows get 0.4 and
        // all other rows get 1.
        holder.itemView.alpha = 1f
        if (isPinEtaEnabled || item.isDisabled) {
            holder.itemView.alpha = if (item.isDisabled) 0.4f else 1f
        }

        if (item.isDisabled) {
            // For a disabled row, the subtitle set above is replaced with the minimum-preorder
            // text and forced visible.
            holder.subtitleView.setVisible(true)
            holder.subtitleView.text = resourceUtils.getString(R.string.tariffs_min_preorder)
        }

        // && binds tighter than ||. The row animates when it has just become current, or when it
        // is the row that was just deselected. Example: going from 2 to 5 animates row 5 in and
        // row 2 out, while other rows jump to their pose.
        holder.bindSelection(isCurrent, isCurrent && previousPosition != selectedPosition || previousPosition == position)

        val comment = item.priceOverTariff
        val hasComment = !(comment.isNullOrBlank())
        holder.commentView.setVisible(hasComment)
        holder.commentView.text = comment

        // Rows with a comment get the taller icon height.
        val newHeight = if (comment.isNullOrBlank().not()) {
            resourceUtils.getDimensionPixelSize(R.dimen.tariff_icon_height_with_comment)
        } else {
            resourceUtils.getDimensionPixelSize(R.dimen.tariff_icon_height)
        }
        holder.categoryIconView.setHeight(newHeight)
        // Setting the pivot to the bottom edge makes the 0.9 unselected scale shrink the icon
        // toward its bottom.
        holder.categoryIconView.pivotY = newHeight.toFloat()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TariffViewHolder(parent.inflateViewAttached(R.layout.item_tariff))

    override fun onViewRecycled(holder: TariffViewHolder) {
        super.onViewRecycled(holder)
        // Stops the looping demand icon and clears view animations when a holder is reused; the
        // next bind restarts the icon only for the current row.
        holder.stopAnimation()
        holder.clearAnimations()
    }

    override fun onViewDetachedFromWindow(holder: TariffViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // The same cleanup runs when a row leaves the window, so no animation keeps running off
        // screen.
        holder.stopAnimation()
        holder.clearAnimations()
    }

    companion object
}
