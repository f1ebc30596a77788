/*
 * A selectable payment-type tile that inflates a layout and keeps references to its container,
 * amount text, icon and title. Callers set the title and amount text, amount visibility, enabled
 * state and selected state. setEnabled passes the flag to each child, dims the text views through
 * view alpha and the container background through drawable alpha, then swaps the icon.
 * setIsSelected swaps the outer background resource and gives the container a resolved drawable
 * only while selected. The container alpha is set on whatever background the container holds when
 * setEnabled runs.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.partialpaymenttype

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.view.inflateLayout
import app.core.view.setVisibleState
import app.ui.theme.ThemeAttrs
import resources.DrawableRes
import resources.IdRes
import resources.LayoutRes
import tariffs.DrawableResources

class PartialPaymentTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val container: ConstraintLayout
    private val amountView: TextView
    private val iconView: ImageView
    private val titleView: TextView

    /**
     * updateIcon picks between these two icons by the view's enabled flag, and a null entry clears
     * the image.
     */
    private var enabledIcon: Drawable? = null
    private var disabledIcon: Drawable? = null

    init {
        val root = inflateLayout(LayoutRes.partialPaymentTypeView)
        container = root.findViewById(IdRes.container)
        amountView = root.findViewById(IdRes.amountValue)
        iconView = root.findViewById(IdRes.icon)
        titleView = root.findViewById(IdRes.title)
    }

    fun setAmountValueVisibility(visible: Boolean) {
        amountView.setVisibleState(visible)
    }

    fun setTitle(value: String?) {
        titleView.text = value
    }

    fun setAmountValue(text: String?) {
        amountView.text = text
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        container.isEnabled = enabled
        amountView.isEnabled = enabled
        iconView.isEnabled = enabled
        titleView.isEnabled = enabled
        // View alpha runs from 0 to 1, so disabled text is drawn at 30% opacity.
        titleView.alpha = if (enabled) 1F else DISABLED_ALPHA_VALUE
        amountView.alpha = if (enabled) 1F else DISABLED_ALPHA_VALUE
        // Drawable alpha runs from 0 to 255 instead, and 76 is 0.3 × 255 (76.5) rounded down,
        // which matches the text dimming; the ?. call skips a container that has no background.
        container.background?.alpha = if (enabled) ENABLED_ALPHA_VALUE else DISABLED_ALPHA
        // Runs after super.setEnabled so that updateIcon reads the new isEnabled value.
        updateIcon()
    }

    fun setIsSelected(isSelected: Boolean) {
        // The outer view always gets one of two background resources. The container gets an extra
        // drawable only when selected and null otherwise, which removes its previous background.
        val backgroundId = if (isSelected) DrawableRes.selectedBackground else DrawableRes.unselectedBackground
        val backgroundDrawable = if (isSelected) resolveDrawable(DrawableRes.selectedContainerBackground) else null
        setBackgroundResource(backgroundId)
        container.background = backgroundDrawable
    }

    private fun updateIcon() {
        iconView.setImageDrawable(if (isEnabled) enabledIcon else disabledIcon)
    }

    // Loads the drawable and, when theme attributes are given, tints its layers with them.
    private fun resolveDrawable(
        resId: Int?,
        fgAttrAndColor: Int? = null,
        bgAttrAndColor: Int? = null
    ): Drawable? {
        if (resId == null) {
            return null
        }
        // When both colours are given, the layered-drawable helper receives them background first,
        // then foreground.
        if (fgAttrAndColor != null && bgAttrAndColor != null) {
            return DrawableResources.getLayeredDrawable(
                context,
                resId,
                bgAttrAndColor,
                fgAttrAndColor
            )
        }
        return if (fgAttrAndColor != null) {
            val drawable = DrawableResources.getDrawable(this, resId)
            // Only a LayerDrawable has its layers tinted with the resolved theme attribute; any
            // other drawable is returned untinted.
            if (drawable is LayerDrawable) {
                val tintColor = ThemeAttrs.getThemeAttrForContext(context, fgAttrAndColor)
                DrawableResources.tintLayers(drawable, tintColor)
            }
            drawable
        } else {
            DrawableResources.getDrawable(this, resId)
        }
    }

    companion object {
        private const val ENABLED_ALPHA_VALUE = 255
        private const val DISABLED_ALPHA_VALUE = 0.3F
        private const val DISABLED_ALPHA = 76
    }
}
