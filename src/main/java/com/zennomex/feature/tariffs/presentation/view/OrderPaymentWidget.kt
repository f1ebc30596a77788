/*
 * Shows the chosen payment method as an icon, a label, an optional subtitle and an optional
 * partial-payment bubble that is either an info bubble or an icon. setPaymentInfo binds everything
 * in one call and then hands the bubble to setPartialPaymentBubble, which toggles the container
 * and the two bubble views. For an info bubble, the widget adds the measured widths of the label
 * and the bubble container to the bubble's own width. It compares the sum with the container's
 * last measured width and passes the result to the bubble's bind.
 */
package com.zennomex.feature.tariffs.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.view.inflateLayout
import app.core.view.isVisibleState
import shadow.loadTintAttrDrawable as createTintAttrDrawable
import shadow.loadLayerTintedDrawable as createTintedDrawable
import app.tariffs.res.DimensionResources
import app.tariffs.res.IdResources
import app.tariffs.res.LayoutResources
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import com.zennomex.feature.loyaltyprogram.domain.entity.PartialPaymentBubble
import com.zennomex.feature.loyaltyprogram.domain.entity.PartialPaymentBubbleIcon
import com.zennomex.feature.loyaltyprogram.domain.entity.PartialPaymentBubbleInfo
import com.zennomex.feature.loyaltyprogram.ui.view.PartialPaymentBubbleView

class OrderPaymentWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageView
    private val labelView: TextView
    private val subtitleView: TextView
    private val bubbleContainer: View
    private val containerView: View
    private val bubbleView: PartialPaymentBubbleView
    private val bubbleIconView: AppCompatImageView

    init {
        val rootView = inflateLayout(LayoutResources.orderPaymentLayout)
        iconView = rootView.findViewById(IdResources.orderPaymentIcon)
        labelView = rootView.findViewById(IdResources.orderPaymentLabel)
        subtitleView = rootView.findViewById(IdResources.orderPaymentSubtitle)
        bubbleContainer = rootView.findViewById(IdResources.orderPaymentBubbleContainer)
        containerView = rootView.findViewById(IdResources.orderPaymentContainer)
        bubbleView = rootView.findViewById(IdResources.orderPaymentBubble)
        bubbleIconView = rootView.findViewById(IdResources.orderPaymentBubbleIcon)
    }

    fun setPaymentInfo(
        paymentIcon: TintAttrIcon,
        paymentLabel: String?,
        partialPaymentBubble: PartialPaymentBubble?,
        paymentSubtitle: String?
    ) {
        iconView.setImageDrawable(context.createTintAttrDrawable(paymentIcon))
        labelView.text = paymentLabel
        // Hidden for null, empty or whitespace-only subtitles, but the text is set either way.
        subtitleView.isVisibleState = paymentSubtitle.isNullOrBlank().not()
        subtitleView.text = paymentSubtitle
        // Runs after the label text is set, because the fit check measures the label's current
        // text.
        setPartialPaymentBubble(partialPaymentBubble)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        iconView.isEnabled = enabled
        labelView.isEnabled = enabled
        // Only the icon, label and bubble view follow the flag; the subtitle and bubble icon keep
        // their own state.
        bubbleView.isEnabled = enabled
    }

    private fun setPartialPaymentBubble(partialPaymentBubble: PartialPaymentBubble?) {
        // The container is shown for either bubble kind and hidden for null, and the when below
        // picks which of the two bubble views is visible.
        bubbleContainer.isVisibleState = partialPaymentBubble != null
        when (partialPaymentBubble) {
            null -> {
                bubbleView.isVisibleState = false
                bubbleIconView.isVisibleState = false
            }
            is PartialPaymentBubbleInfo -> {
                bubbleView.isVisibleState = true
                bubbleIconView.isVisibleState = false
                // The info bubble reports the width it needs for this content, and that width is
                // checked against the room left beside the label.
                val width = bubbleView.calculateWidth(partialPaymentBubble)
                val fits = fitsBubble(width)
                bubbleView.bind(partialPaymentBubble, fits)
            }
            is PartialPaymentBubbleIcon -> {
                bubbleView.isVisibleState = false
                bubbleIconView.isVisibleState = true
                // The drawable is built from the bubble's icon resource and its enabled background
                // and foreground tint attributes.
                bubbleIconView.setImageDrawable(
                    context?.createTintedDrawable(
                        partialPaymentBubble.iconDrawableResId,
                        partialPaymentBubble.iconEnabledBackgroundAttrTintResId,
                        partialPaymentBubble.iconEnabledForegroundAttrTintResId
                    )
                )
            }
        }
    }

    // Whether the label, the bubble container and a bubble of the given width fit into the container.
    private fun fitsBubble(bubbleWidth: Int): Boolean =
        (labelWidth + offsetWidth + bubbleWidth) <= containerWidth

    /**
     * Measured with UNSPECIFIED specs, so this is the label's natural width for its text, not its
     * laid-out width.
     */
    private val labelWidth: Int
        get() {
            labelView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            return labelView.measuredWidth
        }

    private val offsetWidth: Int
        get() {
            bubbleContainer.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            // The offset is added on both sides: a 40 px container with an 8 px offset gives 56,
            // and with a 120 px label and a 90 px bubble the sum of 266 fits a 300 px container.
            return bubbleContainer.measuredWidth + resources.getDimensionPixelSize(DimensionResources.bubbleOffset) * 2
        }

    /**
     * Not remeasured here: this is the width from the last layout pass, which is 0 before the
     * first one, so any nonzero sum then does not fit.
     */
    private val containerWidth: Int
        get() = containerView.measuredWidth
}
