/*
 * Lays out dialog buttons in a row and, when stacking is allowed and the row does not fit,
 * switches to a vertical stack with the button order reversed. onMeasure drives this. It first
 * measures an exact width as AT_MOST to find out whether the children fit, calls applyStacking if
 * they overflow, and then measures again with the real spec. lastMeasuredWidth lets a later, wider
 * measure return to the row and try it again. Each measure also sets minimumHeight to the height
 * of the first visible button, plus extra space when the buttons are stacked.
 */
package com.vk.core.dialogs.alert

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import kotlin.math.max
import lib.shared.core.resources.AlertIds
import lib.shared.core.resources.AlertStyleables
import lib.shared.core.utils.DimensionUtils
import lib.shared.core.view.ViewMarginUtils

/**
 * An extension of LinearLayout that automatically switches to vertical
 * orientation when it can't fit its child views horizontally.
 */
class ButtonBarLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Read in init from the allowStacking attribute, which defaults to true.
     */
    private var allowStacking: Boolean = false
    /**
     * Starts at -1 so the first measured width always counts as wider.
     */
    private var lastMeasuredWidth: Int
    /**
     * An 8dp gap, placed on the negative button's end margin in a row or on its top and bottom
     * margins when stacked.
     */
    private val spacing = DimensionUtils.dpToPx(8)

    override fun getMinimumHeight(): Int {
        return max(0, super.getMinimumHeight())
    }

    fun setAllowStacking(allowStacking: Boolean) {
        // Nothing happens when the value is unchanged. Turning stacking off while stacked restores
        // the row at once.
        if (this.allowStacking != allowStacking) {
            this.allowStacking = allowStacking
            if (!allowStacking && orientation == VERTICAL) {
                applyStacking(false)
            }
            requestLayout()
        }
    }

    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        if (allowStacking) {
            // If the layout was stacked at 300px and is now offered 400px, it goes back to a row
            // so the fit can be tested again.
            if (widthSize > lastMeasuredWidth && isVertical) {
                applyStacking(false)
            }
            lastMeasuredWidth = widthSize
        }
        val initialWidthMeasureSpec: Int
        var needsRemeasure = false
        if (!isVertical && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            // With AT_MOST the children report their natural widths, so the too-small state below
            // shows whether they fit; needsRemeasure then redoes the measure with the exact width.
            initialWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST)
            needsRemeasure = true
        } else {
            initialWidthMeasureSpec = widthMeasureSpec
        }
        super.onMeasure(initialWidthMeasureSpec, heightMeasureSpec)
        // LinearLayout marks its measured width MEASURED_STATE_TOO_SMALL when the children need
        // more width than they were offered.
        if (allowStacking && !isVertical && (getMeasuredWidthAndState() and View.MEASURED_STATE_MASK) == View.MEASURED_STATE_TOO_SMALL) {
            applyStacking(true)
            needsRemeasure = true
        }
        if (needsRemeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        var minHeight = 0
        val firstVisible = findFirstVisibleChild(0)
        if (firstVisible >= 0) {
            val firstButton = getChildAt(firstVisible)
            val firstParams = firstButton.layoutParams as LayoutParams
            // For example, paddingTop 4 plus a 36px button with zero margins gives 40, and the row
            // case then adds paddingBottom.
            var minHeight2 = paddingTop + firstButton.measuredHeight + firstParams.topMargin + firstParams.bottomMargin
            if (isVertical) {
                // Account for the second button top padding.
                val secondVisible = findFirstVisibleChild(firstVisible + 1)
                if (secondVisible >= 0) {
                    val secondButton = getChildAt(secondVisible)
                    // Converts 16dp by screen density, so at density 2 this adds the second
                    // button's top padding plus 32px.
                    minHeight2 += secondButton.paddingTop + (getResources().getDisplayMetrics().density * 16).toInt()
                }
            } else {
                // Incorporate the bottom padding.
                minHeight2 += paddingBottom
            }
            minHeight = minHeight2
        }
        // setMinimumHeight requests a layout, so it is only called when the value actually
        // changes.
        if (ViewCompat.getMinimumHeight(this) != minHeight) {
            minimumHeight = minHeight
        }
    }

    private val isVertical: Boolean
        private get() = orientation == VERTICAL

    /**
     * Returns -1 when no child at or after from is visible.
     */
    private fun findFirstVisibleChild(from: Int): Int {
        val count = childCount
        for (i in from until count) {
            val child = getChildAt(i)
            if (child.visibility == View.VISIBLE) {
                return i
            }
        }
        return -1
    }

    private fun applyStacking(stacked: Boolean) {
        orientation = if (stacked) VERTICAL else HORIZONTAL
        gravity = if (stacked) Gravity.RIGHT else Gravity.BOTTOM
        val spacer = findViewById<View?>(AlertIds.spacer)
        // GONE removes the spacer's gap in the stack, while INVISIBLE keeps its space in the row.
        spacer?.visibility = if (stacked) View.GONE else View.INVISIBLE
        val negativeButton = findViewById<Button>(android.R.id.button2)
        ViewMarginUtils.setEndMargin(negativeButton, if (stacked) 0 else spacing)
        ViewMarginUtils.setTopMargin(negativeButton, if (stacked) spacing else 0)
        ViewMarginUtils.setBottomMargin(negativeButton, if (stacked) spacing else 0)
        // Reverse the buttons.
        val childCount = childCount
        // With children A,B,C, i=1 moves B to the end (A,C,B) and i=0 moves A (C,B,A). Every
        // toggle therefore reverses the order, and switching back restores it.
        for (i in childCount - 2 downTo 0) {
            bringChildToFront(getChildAt(i))
        }
    }

    /**
     * ButtonBarLayout constructor. Simply calls the same constructor in the
     * superclass, then checks for attrs.xml properties.
     */
    init {
        lastMeasuredWidth = -1
        val array = context.obtainStyledAttributes(attrs, AlertStyleables.ButtonBarLayout)
        try {
            allowStacking = array.getBoolean(AlertStyleables.ButtonBarLayout_allowStacking, true)
        } finally {
            // The TypedArray is recycled even if reading the attribute throws.
            array.recycle()
        }
    }
}
