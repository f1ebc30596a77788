/*
 * Draws a row of tinted check icons side by side, starting at the left edge, with enough icons to
 * span the full screen width. The count is fixed at construction by rounding screen width divided
 * by icon width up, so the last icon may extend past the edge.
 */
package com.zennomex.feature.rating.presentation.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import com.zennomex.feature.rating.R

import shadow.loadTintedDrawable

import kotlin.math.ceil

class FooterCheckView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val checkDrawable: Drawable =
        context.loadTintedDrawable(R.drawable.ic_check_rating, R.attr.cm_tint_successColor) as Drawable
    /**
     * For example, a 1080px screen with a 100px icon gives ceil(10.8) = 11 icons.
     */
    private val checkCount: Int = ceil(resources.displayMetrics.widthPixels / checkDrawable.intrinsicWidth.toFloat()).toInt()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var left = 0
        repeat(checkCount) { i ->
            checkDrawable.setBounds(left, 0, left + checkDrawable.intrinsicWidth, checkDrawable.intrinsicHeight)
            checkDrawable.draw(canvas)
            left += checkDrawable.intrinsicWidth
        }
    }
}
