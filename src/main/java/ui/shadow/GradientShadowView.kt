/*
 * Draws a fading shadow strip across the top of a scrollable view. The host view's scroll and size
 * callbacks store the scroll offset and width, then rebuild the strip's bounds and its vertical
 * gradient. draw paints the strip only while the content is scrolled away from the top. The
 * strip's height follows the scroll offset up to shadowHeight, so the shadow fades in over the
 * first pixels of scrolling.
 */
package ui.shadow

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import app.display.DisplayUtils
import kotlin.math.min

/**
 * A utility class to draw a Gradient Shadow effect in a View, given its callback methods
 *
 * Please remember to call [draw], [onScrollChanged] and [onSizeChanged] in the proper places
 * of your custom View implementation
 */
class GradientShadowView(
        context: Context,
        attrs: AttributeSet?
) {
    private var width: Int = 0
    private var height: Int = 0
    private var top: Int = 0

    private var shadowHeight = DisplayUtils.dpToPx(6f)
    /**
     * By default the shadow fades from a translucent black to transparent. A styled shadowColor
     * replaces only the first color.
     */
    private var gradientColors = intArrayOf(Color.parseColor("#25000000"), Color.TRANSPARENT)

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shadowBounds: Rect = Rect()

    init {
        attrs?.let {
            val array = context.obtainStyledAttributes(it, intArrayOf(
                    R.attr.shadowHeight,
                    R.attr.shadowColor
            ), 0, 0)
            // A styled height of zero or less is ignored, as is a transparent color. In both cases
            // the defaults stay.
            if (array.hasValue(0)) {
                val shadowHeight = array.getDimensionPixelSize(0, 0)
                if (shadowHeight > 0) this.shadowHeight = shadowHeight
            }
            if (array.hasValue(1)) {
                val color = array.getColor(1, Color.TRANSPARENT)
                if (color != Color.TRANSPARENT) this.gradientColors = intArrayOf(color, Color.TRANSPARENT)
            }
            array.recycle()
        }
    }

    private fun updateGradient() {
        // For example, with shadowHeight at 18 px, a scroll of 5 px gives a 5 px strip, and a
        // scroll of 40 px keeps it at 18 px.
        val height = min(top, shadowHeight)
        shadowBounds.set(0, 0, width, height)
        val gradient = LinearGradient(0f, 0f, 0f, height.toFloat(), gradientColors, null, Shader.TileMode.CLAMP)
        shadowPaint.shader = gradient
    }

    fun draw(c: Canvas) {
        // At the top scroll position nothing is drawn, since the bounds would have zero height
        // there.
        if (top > 0) {
            c.drawRect(shadowBounds, shadowPaint)
        }
    }

    fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        top = t
        updateGradient()
    }

    fun onSizeChanged(w: Int, h: Int) {
        width = w
        height = h
        updateGradient()
    }
}
