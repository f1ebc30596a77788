/*
 * Binds tariff items into a RecyclerView and highlights at most one selected position. Selection
 * is held in currentPosition and previousPosition: selectPosition updates both and rebinds the two
 * affected rows, and onBindViewHolder compares them to choose between animating the tariff image
 * and setting its scale, offset and alpha directly. Only the selected row shows its price, old
 * price, bonus badge and animated icon. A tap only reports the adapter position to
 * TariffClickListener, so the selection changes only when selectPosition is called. Icon loops and
 * view animations are stopped whenever a row detaches or is recycled.
 */
package tariff.list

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
import app.core.view.inflateLayoutAttached
import app.core.view.performClickHaptic
import app.core.view.setLayoutHeight
import app.core.view.setOnSingleClickWithTimeout
import app.core.view.setVisibleState
import app.theme.ThemeImageLoader
import map.layers.LayerResolver

import tgf.core.constants.TariffCategory

import tariffs.AnimatorResources
import tariffs.DimenResources
import tariffs.IdResources
import tariffs.LayoutResources

import ui.animation.AnimatorListenerAdapter2
import ui.animation.startAnimatableIfEnabled

import com.zennomex.feature.tariffs.presentation.view.CashbackView

import strings.StringRes

import model.BonusesType
import model.TariffItem

class TariffAdapter(
    private val listener: TariffClickListener,
    private var showInfoIcon: Boolean,
    private val pinEtaEnabled: Boolean,
    private val resourceUtils: ResourceProvider
) : RecyclerView.Adapter<TariffAdapter.TariffViewHolder>() {

    /**
     * Backing list, bound by index and replaced as a whole by submitItems.
     */
    private val items = ArrayList<TariffItem>()
    /**
     * -1 means no row is selected; the setter is private, so only selectPosition and
     * resetSelection change it.
     */
    var currentPosition = -1
        private set
    /**
     * Row that held the selection before the last selectPosition call, so onBindViewHolder can
     * animate that row back to its deselected look.
     */
    private var previousPosition = -1

    /**
     * A position outside the list, including -1, counts as selectable because getOrNull yields
     * null and the fallback is true.
     */
    fun isSelectable(position: Int): Boolean {
        return items.getOrNull(position)?.isSelectable ?: true
    }

    /**
     * Sends no notify call, so rows already bound keep their selected look until they are rebound.
     */
    fun resetSelection() {
        currentPosition = -1
        previousPosition = -1
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: TariffViewHolder, position: Int) {
        val item = items[position]

        val isSelected = currentPosition == position
        val showPrice = isSelected && item.showPriceText
        val showOldPrice = isSelected && item.showOldPrice
        // The bonus badge follows selection alone here; bindBonuses below adds the progress and
        // divider conditions.
        val showBadge = isSelected

        // loadImages is false at this call, so the icon depends only on selection and whether
        // item.icon is set.
        bindIcon(holder, item, isSelected, false)

        holder.itemView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        holder.title.text = item.getTitle()
        holder.progress.setVisibleState(item.showProgress)
        holder.divider.setVisibleState(item.showDivider)
        holder.subtitle.text = item.getSubtitle()
        holder.subtitle.setVisibleState(item.showSubtitle)
        holder.oldPrice.text = item.oldPrice
        holder.oldPrice.setVisibleState(showOldPrice)
        holder.priceText.setVisibleState(showPrice)
        holder.priceText.text = item.priceText

        // A remote imageUrl takes precedence; without one a local layer resource is chosen by
        // category, with TAXI used when the category is null.
        holder.tariffImage.apply {
            item.imageUrl?.let {
                ThemeImageLoader.loadThemeImage(this, it, DarkModeHelper.isDarkModeActive(context.resources))
            } ?: setImageResource(LayerResolver.resolveLayer(item.category ?: TariffCategory.TAXI))
        }

        holder.bindBonuses(item.bonuses, showBadge && !item.showProgress && !item.showDivider)

        // Alpha is reset first because holders are reused, and a disabled row could otherwise
        // leave 0.4 on a later enabled one.
        holder.itemView.alpha = 1f

        if (pinEtaEnabled || item.isDisabled) {
            holder.itemView.alpha = if (item.isDisabled) 0.4f else 1f
        }

        // A disabled item always shows the not-available text, overriding both showSubtitle and
        // the subtitle set above.
        if (item.isDisabled) {
            holder.subtitle.setVisibleState(true)
            holder.subtitle.text = resourceUtils.getString(StringRes.not_available)
        }
        // && binds tighter than ||, so a row animates when it is the newly selected one or the one
        // just deselected. Example: after moving from 2 to 5, row 5 animates in, row 2 animates
        // out, and every other row is set without animation.
        holder.updateSelection(isSelected, isSelected && previousPosition != currentPosition || previousPosition == position)

        holder.note.setVisibleState(!item.note.isNullOrBlank())
        holder.note.text = item.note

        // The height grows when a note is shown and is also used as pivotY, so scaling keeps the
        // image's bottom edge in place.
        val height = if (!item.note.isNullOrBlank()) {
            resourceUtils.getDimensionPixelSize(DimenResources.tariff_item_height_with_note)
        } else {
            resourceUtils.getDimensionPixelSize(DimenResources.tariff_item_height)
        }

        holder.tariffImage.setLayoutHeight(height)
        holder.tariffImage.pivotY = height.toFloat()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TariffViewHolder(parent.inflateLayoutAttached(LayoutResources.item_tariff))

    /**
     * Stops the icon loop and clears view animations so nothing keeps running for a row that is
     * off screen.
     */
    override fun onViewDetachedFromWindow(holder: TariffViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.stopIconAnimation()
        holder.clearAnimations()
    }

    override fun onViewRecycled(holder: TariffViewHolder) {
        super.onViewRecycled(holder)
        holder.stopIconAnimation()
        holder.clearAnimations()
    }

    inner class TariffViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(IdResources.tariff_title)
        val progress: ProgressBar = itemView.findViewById(IdResources.tariff_progress)
        val subtitle: TextView = itemView.findViewById(IdResources.tariff_subtitle)
        val divider: View = itemView.findViewById(IdResources.tariff_divider)
        val icon: ImageView = itemView.findViewById(IdResources.tariff_icon)
        val oldPrice: TextView = itemView.findViewById(IdResources.tariff_old_price)
        val priceText: TextView = itemView.findViewById(IdResources.tariff_price)
        val tariffImage: ImageView = itemView.findViewById(IdResources.tariff_image)
        val note: TextView = itemView.findViewById(IdResources.tariff_note)
        private val cashbackView: CashbackView = itemView.findViewById(IdResources.tariff_cashback)
        /**
         * Applied to the select and deselect animators in updateSelection.
         */
        private val interpolator = UiUtils.createEaseOutInterpolator()
        /**
         * Last cashback fade, kept so that a rebind can cancel it before starting a new one.
         */
        private var animator: ViewPropertyAnimator? = null

        // Restarts the icon animation each time it finishes
        private val drawableCallback = object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                // Posting moves the restart out of the drawable's own end callback and onto the
                // next main-thread pass.
                icon.post { restartAnimation() }
            }
        }

        init {
            // Taps within 500 ms of the last accepted one are ignored.
            itemView.setOnSingleClickWithTimeout(500L) { notifyItemClick(itemView) }
            oldPrice.paintFlags = oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        private fun notifyItemClick(it: View) {
            // NO_POSITION is skipped, because a holder that is being removed or still awaits
            // layout has no valid position to report.
            adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position ->
                listener.onTariffSelected(position)
                // This check runs after the listener returns, so it already sees any selection
                // change that the listener made synchronously.
                if (currentPosition != position) it.performClickHaptic()
            }
        }

        /**
         * Target values are scale 1, offset 4 px and alpha 1 when selected, and scale 0.9, offset
         * 0 and alpha 0.4 when not. With animate, the XML animator runs unless the image is
         * already at its target, and its end listener writes the exact target values. Without
         * animate, the values are set at once.
         */
        fun updateSelection(isSelected: Boolean, animate: Boolean) {
            val translation = if (isSelected) 4f else 0f
            val scale = if (isSelected) 1f else 0.90f
            val alpha = if (isSelected) 1f else 0.4f
            if (animate) {
                tariffImage.clearAnimation()
                if (!isTransformApplied(scale, translation, alpha)) {
                    val res = if (isSelected) AnimatorResources.tariff_image_select else AnimatorResources.tariff_image_deselect
                    AnimatorInflater.loadAnimator(itemView.context, res).apply {
                        setTarget(tariffImage)
                        addListener(object : AnimatorListenerAdapter2() {
                            override fun onAnimationEnd(animation: Animator) {
                                applyTransform(scale, translation, alpha)
                            }
                        })
                        this.interpolator = this@TariffViewHolder.interpolator
                        start()
                    }
                }
            } else {
                applyTransform(scale, translation, alpha)
            }
        }

        /**
         * Every bonus variant except NoBonuses sets its value and is shown with a fade only when
         * isEnabled; NoBonuses stops any fade and hides the view.
         */
        fun bindBonuses(bonusesType: BonusesType, isEnabled: Boolean) {
            with(cashbackView) {
                when (bonusesType) {
                    is BonusesType.Cashback -> {
                        setCashbackValue(bonusesType.value)
                        animateCashback(isEnabled)
                        setVisibleState(isEnabled)
                    }

                    is BonusesType.SberSpasibo -> {
                        setSberSpasiboValue(context.getString(StringRes.sber_spasibo_value, bonusesType.value.toString()))
                        animateCashback(isEnabled)
                        setVisibleState(isEnabled)
                    }

                    is BonusesType.SberSpasiboPlus -> {
                        setSberSpasiboValue(context.getString(StringRes.sber_spasibo_plus_value, bonusesType.value.toString()))
                        animateCashback(isEnabled)
                        setVisibleState(isEnabled)
                    }

                    is BonusesType.NoBonuses -> {
                        animateCashback(false)
                        this.setVisibleState(false)
                    }
                }
            }
        }

        private fun applyTransform(scale: Float, translation: Float, alpha: Float) {
            tariffImage.apply {
                scaleX = scale
                scaleY = scale
                translationX = translation
                this.alpha = alpha
            }
        }

        private fun animateCashback(isNeedAnimation: Boolean) {
            // When animating, the view starts fully transparent and fades to opaque after 200 ms
            // over 150 ms; otherwise it is made opaque at once.
            cashbackView.alpha = if (isNeedAnimation) 0f else 1f
            // Cancelling the earlier fade first keeps quick rebinds from stacking fades.
            animator?.cancel()
            if (isNeedAnimation) {
                animator = cashbackView
                    .animate()
                    .alpha(1f)
                    .setStartDelay(200)
                    .setDuration(150)
                    .also { it.start() }
            }
        }

        /**
         * Uses exact float equality and is true only when all four values match the target.
         */
        private fun isTransformApplied(scale: Float, translation: Float, alpha: Float): Boolean {
            return tariffImage.scaleX == scale
                    && tariffImage.scaleY == scale
                    && tariffImage.translationX == translation
                    && tariffImage.alpha == alpha
        }

        private fun restartAnimation() {
            (icon.drawable as Animatable).startAnimatableIfEnabled(icon.context)
        }

        /**
         * Does nothing when there is no drawable. The callback is unregistered first so that
         * stopping does not trigger the restart loop.
         */
        fun stopIconAnimation() {
            icon.drawable?.also {
                AnimatedVectorDrawableCompat.unregisterAnimationCallback(it, drawableCallback)
                (it as Animatable).stop()
            }
        }

        /**
         * Registering drawableCallback makes the icon restart each time it finishes, until
         * stopIconAnimation is called.
         */
        fun startIconAnimation() {
            icon.drawable?.also {
                AnimatedVectorDrawableCompat.registerAnimationCallback(it, drawableCallback)
                (it as Animatable).start()
            }
        }

        /**
         * Clears only view animations; the cashback fade in animator is cancelled separately by
         * animateCashback.
         */
        fun clearAnimations() {
            tariffImage.clearAnimation()
            icon.clearAnimation()
        }
    }

    /**
     * Repeating the current position does nothing. Otherwise both rows are rebound; for example,
     * going from -1 to 3 sets previousPosition to -1 and currentPosition to 3.
     */
    fun selectPosition(newPosition: Int) {
        if (newPosition == currentPosition) return
        previousPosition = currentPosition
        currentPosition = newPosition
        notifyItemChanged(previousPosition)
        notifyItemChanged(currentPosition)
    }

    /**
     * Rebinds everything, but currentPosition and previousPosition stay as they are even if the
     * new list is shorter.
     */
    fun submitItems(newData: MutableList<TariffItem>) {
        replaceItems(newData)
        notifyDataSetChanged()
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to newData's structure do
     * not reach the adapter.
     */
    private fun replaceItems(newData: MutableList<TariffItem>) {
        items.clear()
        items.addAll(newData)
    }

    private fun bindIcon(
        holder: TariffViewHolder,
        item: TariffItem,
        isSelected: Boolean,
        loadImages: Boolean
    ) {
        when {
            // The icon is shown and animated only for the selected row with a non-null icon; any
            // other case hides it and stops its loop.
            loadImages || !isSelected || item.icon == null -> {
                holder.icon.setVisibleState(false)
                holder.stopIconAnimation()
            }
            else -> {
                holder.icon.setVisibleState(true)
                holder.icon.setImageResource(item.icon.resId)
                holder.startIconAnimation()
            }
        }
    }

    companion object
}
