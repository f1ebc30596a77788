/*
 * Shows an icon and a text label on a background view, with separate enabled and disabled
 * drawables for the icon and the background. Starting values come from XML attributes in
 * applyAttributes. At runtime bind fills the same slots from a PartialPaymentBubbleInfo and
 * resizes the icon for the expanded or collapsed look. The chosen drawables are cached in fields,
 * so setEnabled can swap each pair without reloading it. calculateWidth predicts the expanded
 * width for given info by measuring the text and adding fixed dimensions around it.
 */
package com.zennomex.feature.loyaltyprogram.ui.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.zennomex.feature.loyaltyprogram.domain.entity.PartialPaymentBubbleInfo
import app.core.view.inflateLayout
import app.core.view.setVisibleState
import hd.DimenRes
import hd.IdRes
import hd.LayoutRes
import hd.StyleableRes

class PartialPaymentBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageView
    private val textView: TextView
    private val bubbleView: View

    /**
     * Both variants are kept so updateIconDrawable and updateBubbleBackground can pick one by
     * isEnabled at any time; a null entry leaves no image or no background for that state.
     */
    private var iconDisabledDrawable: Drawable? = null
    private var iconEnabledDrawable: Drawable? = null
    private var bubbleEnabledDrawable: Drawable? = null
    private var bubbleDisabledDrawable: Drawable? = null
    private var text: String? = null
    private var textVisible = true

    init {
        val view = inflateLayout(LayoutRes.g)
        iconView = view.findViewById(IdRes.q)
        textView = view.findViewById(IdRes.T)
        bubbleView = view.findViewById(IdRes.i)

        // The views must be looked up before this call, because it writes to them and its
        // isEnabled assignment runs the overridden setEnabled.
        applyAttributes(context, attrs)
    }

    fun bind(
        partialPaymentBubbleInfo: PartialPaymentBubbleInfo,
        isBubbleExpanded: Boolean
    ) {
        setText(partialPaymentBubbleInfo.text)
        setTextVisibility(isBubbleExpanded)
        setIconDrawableRes(
            partialPaymentBubbleInfo.iconEnabledDrawableResId,
            partialPaymentBubbleInfo.iconDisabledDrawableResId
        )
        setBubbleDrawableRes(
            partialPaymentBubbleInfo.bubbleEnabledDrawableResId,
            partialPaymentBubbleInfo.bubbleDisabledDrawableResId
        )
        with(iconView) {
            // The cast throws ClassCastException unless the icon's parent gives it margin-carrying
            // layout params.
            val iconLayoutParams: ViewGroup.MarginLayoutParams =
                layoutParams as ViewGroup.MarginLayoutParams;
            iconLayoutParams.width = dimenPixelSize(partialPaymentBubbleInfo.iconWidthResId)
            iconLayoutParams.height = dimenPixelSize(partialPaymentBubbleInfo.iconHeightResId)
            // Expanded: end margin 0, and iconMarginStartResId on the start, top and bottom.
            // Collapsed: iconCollapseMarginEndResId at the end and iconCollapseMarginStartResId on
            // the start, top and bottom. For example, with an expanded start of 4 px the start,
            // top and bottom margins are all 4 and the end is 0.
            iconLayoutParams.marginEnd = if (isBubbleExpanded)
                0 else dimenPixelSize(partialPaymentBubbleInfo.iconCollapseMarginEndResId)
            iconLayoutParams.marginStart = if (isBubbleExpanded) dimenPixelSize(partialPaymentBubbleInfo.iconMarginStartResId) else
                dimenPixelSize(partialPaymentBubbleInfo.iconCollapseMarginStartResId)
            iconLayoutParams.topMargin = if (isBubbleExpanded) dimenPixelSize(partialPaymentBubbleInfo.iconMarginStartResId) else
                dimenPixelSize(partialPaymentBubbleInfo.iconCollapseMarginStartResId)
            iconLayoutParams.bottomMargin = if (isBubbleExpanded) dimenPixelSize(partialPaymentBubbleInfo.iconMarginStartResId) else
                dimenPixelSize(partialPaymentBubbleInfo.iconCollapseMarginStartResId)
            // Setting layoutParams again makes the view request a new layout, so the new size and
            // margins take effect.
            layoutParams = iconLayoutParams
        }
    }

    fun calculateWidth(
        partialPaymentBubbleInfo: PartialPaymentBubbleInfo
    ): Int {
        // This also replaces the shown text, so afterwards the bubble displays this info's text.
        setText(partialPaymentBubbleInfo.text)
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // The sum is twice DimenRes.b, plus the expanded icon start margin, the icon width,
        // DimenRes.d, DimenRes.c and the unconstrained text width. For example, 8*2 + 4 + 16 + 6 +
        // 10 + 50 = 102 px.
        return resources.getDimensionPixelSize(DimenRes.b) * 2 +
            resources.getDimensionPixelSize(partialPaymentBubbleInfo.iconMarginStartResId) +
            resources.getDimensionPixelSize(partialPaymentBubbleInfo.iconWidthResId) +
            resources.getDimensionPixelSize(DimenRes.d) +
            resources.getDimensionPixelSize(DimenRes.c) +
            textView.measuredWidth
    }

    private fun dimenPixelSize(@androidx.annotation.DimenRes dimenRes: Int): Int {
        // getDimensionPixelSize rounds to whole pixels and gives at least 1 px for a nonzero
        // dimension.
        return resources.getDimensionPixelSize(dimenRes)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        // Without attributes the fields keep their defaults and none of the setters below run, so
        // the inflated layout's own state remains.
        if (attrs == null) return
        val themedAttributes: TypedArray =
            context.theme.obtainStyledAttributes(attrs, StyleableRes.M1, 0, 0)
        try {
            text = themedAttributes.getString(StyleableRes.S1)
            iconEnabledDrawable = themedAttributes.getDrawable(StyleableRes.R1)
            iconDisabledDrawable = themedAttributes.getDrawable(StyleableRes.Q1)
            bubbleEnabledDrawable = themedAttributes.getDrawable(StyleableRes.P1)
            bubbleDisabledDrawable = themedAttributes.getDrawable(StyleableRes.O1)
            // Text visibility and the enabled state both default to true when the attribute is
            // absent.
            textVisible = themedAttributes.getBoolean(StyleableRes.T1, true)
            // This goes through the overridden setEnabled, which already applies the drawables
            // read just above to the icon and the bubble.
            isEnabled = themedAttributes.getBoolean(StyleableRes.N1, true)
        } finally {
            // Recycled in finally, so the TypedArray is released even if a read throws.
            themedAttributes.recycle()
        }

        // update with applied attributes
        setText(text)
        setTextVisibility(textVisible)
        setIconDrawables(iconEnabledDrawable, iconDisabledDrawable)
        setBubbleDrawables(bubbleEnabledDrawable, bubbleDisabledDrawable)
    }

    private fun setBubbleDrawables(
        bubbleEnabledDrawableResId: Drawable?,
        bubbleDisabledDrawableResId: Drawable?
    ) {
        bubbleEnabledDrawable = bubbleEnabledDrawableResId
        bubbleDisabledDrawable = bubbleDisabledDrawableResId
        updateBubbleBackground()
    }

    private fun setBubbleDrawableRes(
        @DrawableRes bubbleEnabledDrawableResId: Int?,
        @DrawableRes bubbleDisabledDrawableResId: Int?
    ) {
        // Null resource ids become null drawables, which clears the background for that state.
        setBubbleDrawables(
            bubbleEnabledDrawableResId.toDrawable(),
            bubbleDisabledDrawableResId.toDrawable()
        )
    }

    private fun updateBubbleBackground() {
        bubbleView.background = if (isEnabled) {
            bubbleEnabledDrawable
        } else {
            bubbleDisabledDrawable
        }
    }

    private fun setIconDrawables(
        iconEnabledDrawableResId: Drawable?,
        iconDisabledDrawableResId: Drawable?
    ) {
        iconEnabledDrawable = iconEnabledDrawableResId
        iconDisabledDrawable = iconDisabledDrawableResId
        updateIconDrawable()
    }

    private fun setIconDrawableRes(
        @DrawableRes iconEnabledDrawableResId: Int?,
        @DrawableRes iconDisabledDrawableResId: Int?
    ) {
        setIconDrawables(
            iconEnabledDrawableResId.toDrawable(),
            iconDisabledDrawableResId.toDrawable()
        )
    }

    private fun updateIconDrawable() {
        iconView.setImageDrawable(
            if (isEnabled) {
                iconEnabledDrawable
            } else {
                iconDisabledDrawable
            }
        )
    }

    private fun setText(text: String?) {
        this.text = text
        textView.text = text
    }

    private fun setTextVisibility(isVisible: Boolean) {
        this.textVisible = isVisible
        textView.setVisibleState(isVisible)
    }

    override fun setEnabled(enabled: Boolean) {
        // Propagates the state to the three child views, then reselects the cached icon and
        // background variants.
        super.setEnabled(enabled)
        iconView.isEnabled = enabled
        textView.isEnabled = enabled
        bubbleView.isEnabled = enabled
        updateIconDrawable()
        updateBubbleBackground()
    }

    private fun @receiver:DrawableRes Int?.toDrawable(): Drawable? {
        // A null id yields null; otherwise the id is resolved with ContextCompat.getDrawable
        // against this view's context.
        val drawableResId = this ?: return null
        return ContextCompat.getDrawable(
            context,
            drawableResId
        )
    }

    private companion object {
    }
}
