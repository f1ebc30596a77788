/*
 * Draws a vertical gradient shadow at the top of a host view, with a height that follows the
 * scroll offset. The host forwards onSizeChanged and onScrollChanged, and each of them rebuilds
 * the rectangle and shader. The host calls draw from its own drawing, and nothing is drawn while
 * the offset is zero or less. XML attributes read once in init can override the height and the
 * start color.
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
import app.util.dimens.DpConverter
import app.resources2.LayoutIds

class ShadowDrawer(context: Context, attrs: AttributeSet?) {

    /**
     * Default height; a positive dimension in the attribute at index 0 replaces it.
     */
    private var gradientHeight: Int = DpConverter.toPx(6f)
    private var gradientColors = intArrayOf(Color.parseColor("#25000000"), Color.TRANSPARENT)
    private val shadowPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var width = 0
    private var height = 0
    private var top = 0
    private val shadowRect: Rect = Rect()

    init {
        if (attrs != null) {
            val obtainStyledAttributes = context.obtainStyledAttributes(
                attrs,
                intArrayOf(LayoutIds.secondaryLayoutId, LayoutIds.primaryLayoutId), 0, 0
            )
            // Indexes 0 and 1 follow the order of the attribute array above; zero values are
            // ignored, so the defaults stay.
            if (obtainStyledAttributes.hasValue(0)) {
                val gradientHeight: Int = obtainStyledAttributes.getDimensionPixelSize(0, 0)
                if (gradientHeight > 0) {
                    this.gradientHeight = gradientHeight
                }
            }
            if (obtainStyledAttributes.hasValue(1)) {
                val gradientColor = obtainStyledAttributes.getColor(1, 0)
                if (gradientColor != 0) {
                    gradientColors = intArrayOf(gradientColor, Color.TRANSPARENT)
                }
            }
            obtainStyledAttributes.recycle()
        }
    }

    private fun updateGradient() {
        // The strip never grows past the scroll offset; for example, with top = 2 and an 18 px
        // default, the gradient spans only 2 px.
        val gradientHeight = gradientHeight.coerceAtMost(top)
        shadowRect.set(0, 0, width, gradientHeight)
        val linearGradient =
            LinearGradient(
                0f,
                0f,
                0f,
                gradientHeight.toFloat(),
                gradientColors,
                null,
                Shader.TileMode.CLAMP
            )
        shadowPaint.shader = linearGradient
    }

    fun draw(c: Canvas) {
        // At offset zero the content is not scrolled, so no shadow is drawn.
        if (top > 0) {
            c.drawRect(shadowRect, shadowPaint)
        }
    }

    fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        top = t
        updateGradient()
    }

    fun onSizeChanged(width: Int, height: Int) {
        this.width = width
        this.height = height
        updateGradient()
    }
}
