/*
 * A composite button inflated from a layout into this ConstraintLayout. It shows a title, a
 * subtitle, an optional pay-method icon and an optional schedule-order button with its divider.
 * bind is the single entry point: it reads every field of OrderTariffsMainButtonViewModel and sets
 * colours, visibility, padding, the shimmer and the enabled state in one pass, so it can be called
 * again with each new model. Colours, offsets and the two tinted icons are loaded lazily on first
 * use and then reused.
 */
package com.zennomex.ui.view.mainbutton

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennomex.R
import com.zennomex.core.util.ContextDrawableUtils
import app.ui.util.setVisible
import app.core.view.tint
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * Кнопка заказа тарифов
 */
class OrderTariffsMainButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /* Views */
    private val titleView: TextView
    private val subtitleView: TextView
    private val payMethodIconView: ImageView
    private val shimmerView: ShimmerFrameLayout
    private val contentContainer: ViewGroup
    private val scheduleOrderButton: View
    private val scheduleOrderDivider: View
    private val scheduleOrderIcon: ImageView

    /**
     * Horizontal padding for the content container; bind picks this value or the one below
     * depending on whether the schedule-order button is shown.
     */
    private val sideOffsetWithScheduleOrderButton by lazy {
        ContextDrawableUtils.getDimensionPixelSize(
            context,
            R.dimen.main_button_with_schedule_order_button_side_offset
        )
    }

    private val sideOffsetWithoutScheduleOrderButton by lazy {
        ContextDrawableUtils.getDimensionPixelSize(
            context,
            R.dimen.main_button_without_schedule_order_button_side_offset
        )
    }

    private val normalColor by lazy { ContextDrawableUtils.getColor(context, R.color.white) }
    private val loadingColor by lazy { ContextDrawableUtils.getColor(context, R.color.color_waiting_text) }
    /**
     * The same icon is tinted twice, once per state, so bind can swap between the normal and
     * loading look without retinting on every call.
     */
    private val scheduleOrderButtonNormalDrawable: Drawable? by lazy {
        ContextDrawableUtils.getDrawable(context, R.drawable.ic_calendar_with_clock)
            ?.tint(normalColor)
    }
    private val scheduleOrderButtonLoadingDrawable: Drawable? by lazy {
        ContextDrawableUtils.getDrawable(context, R.drawable.ic_calendar_with_clock)
            ?.tint(loadingColor)
    }

    init {
        val view = inflate(context, R.layout.layout_order_tariffs_main_button, this)
        titleView = view.findViewById(R.id.title)
        subtitleView = view.findViewById(R.id.subtitle)
        payMethodIconView = view.findViewById(R.id.pay_method_icon)
        shimmerView = view.findViewById(R.id.shimmer)
        contentContainer = view.findViewById(R.id.content_container)
        scheduleOrderButton = view.findViewById(R.id.schedule_order_button)
        scheduleOrderDivider = view.findViewById(R.id.schedule_order_button_divider)
        scheduleOrderIcon = view.findViewById(R.id.schedule_order_button_icon)

        // Animates children appearing and disappearing when bind toggles their visibility; turning
        // off parent-hierarchy animation keeps these changes from also animating the bounds of
        // this view's ancestors.
        layoutTransition = LayoutTransition().apply {
            setAnimateParentHierarchy(false)
        }
    }

    /**
     * If both flags are set, the first one wins; if neither is set, no icon is returned.
     */
    private fun resolvePayMethodIcon(model: OrderTariffsMainButtonViewModel): Int? = when {
        model.isGooglePayIconVisible -> R.drawable.ic_google_pay_button
        model.isSberPayIconVisible -> R.drawable.ic_sber_pay_button
        else -> null
    }

    /**
     * Null or blank text hides the view, so a model without a subtitle collapses that line.
     */
    private fun TextView.bindText(@ColorInt color: Int, text: CharSequence?) {
        setTextColor(color)
        setText(text)
        setVisible(!text.isNullOrBlank())
    }

    private fun setIcon(model: OrderTariffsMainButtonViewModel) {
        val iconRes = resolvePayMethodIcon(model)
        // When there is no icon, the previous image is left in place but the view is hidden.
        iconRes?.let(payMethodIconView::setImageResource)
        payMethodIconView.setVisible(iconRes != null)
    }

    /**
     * Полный биндинг модели на вью
     */
    fun bind(viewModel: OrderTariffsMainButtonViewModel) {

        scheduleOrderDivider.setBackgroundResource(viewModel.scheduleOrderButtonDividerDrawable)
        setBackgroundResource(viewModel.backgroundDrawable)

        val color = if (viewModel.isLoading) loadingColor else normalColor

        titleView.bindText(color, viewModel.title)
        subtitleView.bindText(color, viewModel.subtitle)

        setIcon(viewModel)
        // While loading, the schedule-order button ignores taps and shows the loading-tinted icon;
        // this is separate from isEnabled, which is applied to the whole button at the end.
        scheduleOrderButton.isClickable = !viewModel.isLoading
        if (viewModel.isLoading) {
            scheduleOrderIcon.setImageDrawable(scheduleOrderButtonLoadingDrawable)
        } else {
            scheduleOrderIcon.setImageDrawable(scheduleOrderButtonNormalDrawable)
        }
        scheduleOrderDivider.setVisible(viewModel.isScheduleOrderButtonVisible)
        scheduleOrderButton.setVisible(viewModel.isScheduleOrderButtonVisible)

        val sideOffset = if (viewModel.isScheduleOrderButtonVisible) {
            sideOffsetWithScheduleOrderButton
        } else {
            sideOffsetWithoutScheduleOrderButton
        }
        // Both sides get the same offset, and top and bottom padding are reset to zero.
        contentContainer.setPadding(sideOffset, 0, sideOffset, 0)

        if (viewModel.isLoading) {
            // The shimmer runs only in the loading state and is hidden again when a later model is
            // not loading.
            shimmerView.showShimmer(true)
        } else {
            shimmerView.hideShimmer()
        }

        setEnabled(viewModel.isEnabled)
    }

    fun setScheduleOrderButtonClickListener(listener: View.OnClickListener) {
        scheduleOrderButton.setOnClickListener(listener)
    }
}
