/*
 * Order button for tariffs that shows an OrderTariffsMainButtonViewModel as a title, subtitle,
 * lock icon, shimmer and an optional schedule-order button. bind is the only entry point. It sets
 * the backgrounds and picks the text color: loadingColor while loading, otherwise the view model's
 * MainButtonColor. It then toggles the schedule button and its tinted circle, sets the side
 * padding and starts or stops the shimmer. Colors, offsets and tinted drawables are resolved
 * lazily on first use, and a LayoutTransition animates the visibility changes of the children.
 */
package com.zennomex.feature.tariffs.presentation.view.mainbutton

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.shimmer.ShimmerFrameLayout
import app.core.resources.getColorCompat
import app.core.resources.getDimensionPixelSize3 as getDimensionPixelSizeCompat
import app.core.resources.getDrawableCompat
import resources.ColorResources
import app.core.mvp.IconResources
import tariffs.DimensionResources
import tariffs.DrawableResources
import tariffs.IdResources
import tariffs.LayoutResources
import app.ui.theme.getThemeAttrForContext as getThemeAttr
import app.core.view.setVisibleState
import app.core.view.tint

/**
 * Основная кнопка заказа в тарифах
 */
class OrderTariffsMainButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * bind chooses between the two offsets depending on whether the schedule button is visible.
     */
    private val sideOffsetWithScheduleOrderButton by lazy {
        context.getDimensionPixelSizeCompat(DimensionResources.offset_32)
    }
    private val sideOffsetWithoutScheduleOrderButton by lazy {
        context.getDimensionPixelSizeCompat(DimensionResources.offset_16)
    }
    private val normalColor by lazy { context.getColorCompat(ColorResources.white) }
    private val loadingColor by lazy { context.getColorCompat(ColorResources.ash) }
    /**
     * Both drawables load the same oval shape, one tinted with normalColor and one with
     * loadingColor; bind swaps them by loading state.
     */
    private val scheduleOrderButtonNormalDrawable by lazy {
        context.getDrawableCompat(DrawableResources.oval_background)?.tint(normalColor)
    }
    private val scheduleOrderButtonLoadingDrawable by lazy {
        context.getDrawableCompat(DrawableResources.oval_background)?.tint(loadingColor)
    }

    private val titleView: TextView
    private val subtitleView: TextView
    private val iconView: ImageView
    private val shimmerView: ShimmerFrameLayout
    private val contentContainer: ViewGroup
    private val scheduleOrderButton: View
    private val backgroundView: View
    private val scheduleOrderButtonIconView: ImageView

    init {
        val view = View.inflate(context, LayoutResources.view_order_tariffs_main_button, this)
        titleView = view.findViewById(IdResources.title)
        subtitleView = view.findViewById(IdResources.subtitle)
        iconView = view.findViewById(IdResources.icon)
        shimmerView = view.findViewById(IdResources.loading_view)
        contentContainer = view.findViewById(IdResources.main_content_container)
        scheduleOrderButton = view.findViewById(IdResources.schedule_order_button)
        backgroundView = view.findViewById(IdResources.bottom_button_background)
        scheduleOrderButtonIconView = view.findViewById(IdResources.imageButton1)

        val layoutTransition = LayoutTransition()
        // Children's show and hide changes animate inside this layout only, without animating the
        // bounds of its ancestors.
        layoutTransition.setAnimateParentHierarchy(false)
        setLayoutTransition(layoutTransition)
    }

    @DrawableRes
    private fun resolveIconRes(
        viewModel: OrderTariffsMainButtonViewModel
    ): Int? = when {
        // The lock icon is the only choice; every other case yields null, which hides the icon
        // view.
        viewModel.isGooglePayIconVisible -> IconResources.ic_lock_common_24_primary
        else -> null
    }

    private fun setIcon(viewModel: OrderTariffsMainButtonViewModel) {
        val resId = resolveIconRes(viewModel)
        // A null id leaves the old image in place but hides the view.
        resId?.let(iconView::setImageResource)
        iconView.setVisibleState(resId != null)
    }

    @ColorInt
    private fun resolveColor(color: MainButtonColor): Int =
        when (color) {
            is MainButtonColor.ResColor -> context.getColorCompat(color.color)
            is MainButtonColor.AttrResColor -> context.getThemeAttr(color.color)
        }

    private fun bindText(
        textView: TextView,
        @ColorInt textColor: Int,
        text: CharSequence?
    ) {
        textView.setTextColor(textColor)
        textView.text = text
        // Null or blank text, such as "  ", hides the view; the color is still applied.
        textView.setVisibleState(!text.isNullOrBlank())
    }

    fun bind(viewModel: OrderTariffsMainButtonViewModel) {
        backgroundView.setBackgroundResource(viewModel.scheduleOrderButtonDividerDrawable)
        setBackgroundResource(viewModel.backgroundDrawable)

        // While loading, loadingColor replaces the view model's color for both the title and the
        // subtitle.
        val color =
            if (viewModel.isLoading) loadingColor else resolveColor(viewModel.defaultTitleColor)

        bindText(titleView, color, viewModel.title)
        bindText(subtitleView, color, viewModel.subtitle)
        setIcon(viewModel)
        // While loading, the schedule button ignores taps and shows the loadingColor circle; its
        // listener stays attached.
        scheduleOrderButton.isClickable = !viewModel.isLoading
        if (viewModel.isLoading) {
            scheduleOrderButtonIconView.setImageDrawable(scheduleOrderButtonLoadingDrawable)
        } else {
            scheduleOrderButtonIconView.setImageDrawable(scheduleOrderButtonNormalDrawable)
        }
        backgroundView.setVisibleState(viewModel.isScheduleOrderButtonVisible)
        scheduleOrderButton.setVisibleState(viewModel.isScheduleOrderButtonVisible)
        val padding =
            if (viewModel.isScheduleOrderButtonVisible) sideOffsetWithScheduleOrderButton else sideOffsetWithoutScheduleOrderButton
        // Only horizontal padding is set; top and bottom are reset to 0 on every bind.
        contentContainer.setPadding(padding, 0, padding, 0)

        if (viewModel.isLoading) {
            shimmerView.showShimmer(true)
        } else {
            shimmerView.hideShimmer()
        }
        // Enabling or disabling this layout does not change its children's enabled state; the
        // schedule button keeps its own clickable setting.
        isEnabled = viewModel.isEnabled
    }

    fun setScheduleOrderButtonClickListener(listener: View.OnClickListener) {
        // setOnClickListener makes the view clickable again, so calling this after a loading bind
        // lets taps through until the next bind.
        scheduleOrderButton.setOnClickListener(listener)
    }
}
