/*
 * Shows a chosen payment method as an icon and a label inside a container, optionally followed by
 * a separator and either a partial-payment icon or a bubble. bindPayment sizes and sets the icon
 * and sets the label. It then passes the partial-payment state to setPartialPaymentBubble, which
 * decides which of separator, bubble and type icon are visible. In the bubble case, the label and
 * separator are measured unconstrained and compared with the container's last measured width to
 * tell the bubble whether it fits. setEnabled tints the payment icon grey only while disabled.
 */
package com.zennomex.ui.widget

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import androidx.core.widget.ImageViewCompat
import com.zennomex.R
import com.zennomex.common.theme.ThemeColors
import com.zennomex.common.theme.drawable.ContextDrawables
import com.zennomex.common.theme.drawable.PaymentTintIcon
import com.zennomex.core.util.ContextDrawableUtils
import com.zennomex.core.util.ui.inflate
import com.zennomex.core.util.ui.scaleDimensionInDp
import app.ui.util.setVisible
import com.zennomex.domain.order.payment.partial.PartialPaymentBubbleState
import com.zennomex.domain.order.payment.partial.PartialPaymentIconState
import com.zennomex.domain.order.payment.partial.PartialPaymentState

/**
 * Виджет для отображения выбранного способа оплаты.
 */
class OrderPaymentWidget @kotlin.jvm.JvmOverloads constructor(
    context: android.content.Context,
    attrs: android.util.AttributeSet? = null,
    defStyleAttr: Int = 0
) : androidx.constraintlayout.widget.ConstraintLayout(context, attrs, defStyleAttr) {

    private val icon: android.widget.ImageView
    private val label: android.widget.TextView
    private val separator: android.view.View
    private val container: android.view.View
    private val bubble: com.zennomex.feature.loyaltyprogram.ui.view.PartialPaymentBubbleView
    private val partialTypeIcon: androidx.appcompat.widget.AppCompatImageView

    /**
     * Покажем иконку и label для выбранного метода оплаты,
     * а также бабл или иконку частичной оплаты
     */
    fun bindPayment(
        paymentTintAttrIcon: PaymentTintIcon,
        paymentLabel: String?,
        partialPaymentState: PartialPaymentState?
    ) {
        // The match is on the exact resource id, so only this one icon resource gets 34 dp; every
        // other payment icon gets 24 dp.
        if (paymentTintAttrIcon.iconRes == R.drawable.ic_sber_pay_payment_method) {
            icon.scaleDimensionInDp(34f)
        } else {
            icon.scaleDimensionInDp(24f)
        }
        icon.setImageDrawable(paymentTintAttrIcon.getDrawable(context))
        label.text = paymentLabel
        setPartialPaymentBubble(partialPaymentState)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        icon.isEnabled = enabled
        label.isEnabled = enabled
        bubble.isEnabled = enabled

        if (enabled) {
            // A null tint list restores the drawable's own colours, undoing the grey set in the
            // disabled branch.
            ImageViewCompat.setImageTintList(icon, null)
        } else {
            val disabledColor = android.content.res.ColorStateList.valueOf(
                ContextDrawableUtils.getColor(context, R.color.light_blue_grey)
            )
            ImageViewCompat.setImageTintList(icon, disabledColor)
        }
    }

    private fun setPartialPaymentBubble(state: PartialPaymentState?) {
        // The separator shows for any non-null state, while bubble and type icon are switched only
        // for the two subtypes handled below.
        separator.setVisible(state != null)

        if (state == null) {
            bubble.setVisible(false)
            partialTypeIcon.setVisible(false)
        } else if (state is PartialPaymentIconState) {
            bubble.setVisible(false)
            partialTypeIcon.setVisible(true)

            partialTypeIcon.setImageDrawable(getTintedPaymentDrawable(state.drawableAttr))
        } else if (state is PartialPaymentBubbleState) {
            bubble.setVisible(true)
            partialTypeIcon.setVisible(false)

            // The bubble reports the width it needs for this state, and that width decides the fit
            // flag passed to bind.
            val balanceIconSize = bubble.measureWidth(state)
            bubble.bind(state, canFitBubble(balanceIconSize))
        }
    }

    ///////////////////////////////////////
    /////////// Private methods ///////////
    ///////////////////////////////////////

    private fun canFitBubble(width: Int): Boolean {
        // Example: a label of 120 px, separator 1 px plus 2 × 8 px margins = 17, and a bubble of
        // 60 px sum to 197. That fits a 200 px container but not a 190 px one.
        return getLabelWidth() + getSeparatorWidth() + width <= getContainerWidth()
    }

    private fun getLabelWidth(): Int {
        // UNSPECIFIED specs make the label report its natural text width, ignoring parent
        // constraints, and this re-measures it outside a layout pass.
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        label.measure(widthMeasureSpec, heightMeasureSpec)
        return label.measuredWidth
    }

    private fun getSeparatorWidth(): Int {
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        separator.measure(widthMeasureSpec, heightMeasureSpec)
        // The margin dimension is counted twice, once for each side of the separator.
        return 2 * resources.getDimensionPixelSize(R.dimen.widget_order_payment_separator_margin) + separator.measuredWidth
    }

    private fun getContainerWidth(): Int {
        // measuredWidth stays zero until the container has been measured, so before the first
        // layout canFitBubble returns false whenever the summed width is positive.
        return container.measuredWidth
    }

    /**
     * Иконка частичной оплаты по переданному атрибуту, слои которой окрашиваются цветом темы
     */
    private fun getTintedPaymentDrawable(newDrawableTypeAttrId: Int): Drawable? {
        val ctx = context

        // With no context, no drawable is produced and the type icon is cleared.
        ctx ?: return null

        val partialPaymentDrawableAttrId = newDrawableTypeAttrId
        val partialPaymentDrawable = ContextDrawableUtils.getAttrDrawable(
            ctx, partialPaymentDrawableAttrId
        )

        // Only layered drawables are tinted with the theme's layer colour; any other drawable type
        // is returned as loaded.
        if (partialPaymentDrawable is LayerDrawable) {
            ContextDrawables.tintLayer(partialPaymentDrawable, ThemeColors.getLayerTintColor(ctx))
        }

        return partialPaymentDrawable
    }

    /**
     * Inflation and view lookups run at construction, so every view field is assigned before any
     * public method can be called.
     */
    init {
        val root = inflate(R.layout.widget_order_payment)
        this.icon = root.findViewById(R.id.payment_icon) as android.widget.ImageView
        this.label = root.findViewById(R.id.payment_label) as android.widget.TextView
        this.separator = root.findViewById(R.id.payment_separator)
        this.container = root.findViewById(R.id.payment_container)
        this.bubble = root.findViewById(R.id.partial_payment_bubble) as com.zennomex.feature.loyaltyprogram.ui.view.PartialPaymentBubbleView
        this.partialTypeIcon = root.findViewById(R.id.ic_partial_payment_type) as androidx.appcompat.widget.AppCompatImageView
    }
}
