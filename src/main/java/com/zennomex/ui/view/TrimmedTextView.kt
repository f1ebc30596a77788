/*
 * Shrinks a text view to its widest laid-out line. After the normal measure, it scans each line of
 * the layout and replaces the measured width with that maximum plus the left and right padding,
 * while keeping the measured height.
 */
package com.zennomex.ui.view

import android.content.Context
import android.text.Layout
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.zennomex.R
import kotlin.math.ceil

/**
 * View, которая пытается адаптироваться к переносам строк у текста
 */
class TrimmedTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.cm_body_style
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Line widths are fractional, so they are rounded up; for example, 120.3 becomes 121 and
        // no part of the line is cut off.
        val maxLineWidth = ceil(computeMaxLineWidth(layout)).toInt()
        setMeasuredDimension(maxLineWidth + paddingRight + paddingLeft, measuredHeight)
    }

    private fun computeMaxLineWidth(layout: Layout): Float {
        // With no lines, the result stays 0 and the view is as wide as its padding.
        var max = 0F
        for (i in 0 until layout.lineCount) {
            max = Math.max(layout.getLineWidth(i), max)
        }
        return max
    }
}
