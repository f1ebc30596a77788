/*
 * Draws a pickup point marker as a filled circle with an outline ring on top, both in theme
 * colors. Each onDraw reuses one Paint for both circles. It first applies fill settings for the
 * disc, then switches to stroke settings. The stroke color depends on selection, and the stroke
 * width comes from the base class's scale-based calculation.
 */
package ui.ppl

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import app.theme2.ThemeAttributes
import com.zennomex.R

class PplCircleView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : PplIconView(context, attrs, defStyleAttr) {

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillColor = ThemeAttributes.resolveAttr(context, R.attr.cm_icons_constant_white)
    private val strokeColor = ThemeAttributes.resolveAttr(context, R.attr.cm_icons_primary_clean)
    private val selectedStrokeColor =
        ThemeAttributes.resolveAttr(context, R.attr.cm_pick_up_color)

    init {
        // Keeps onDraw enabled so the circles are painted over the image content.
        setWillNotDraw(false)
        adjustViewBounds = true
    }

    private fun applyFillPaint() {
        circlePaint.color = fillColor
        circlePaint.style = Paint.Style.FILL
        circlePaint.strokeWidth = 0f
    }

    private fun setCirclePaintStyle(selected: Boolean) {
        circlePaint.color = if (selected) selectedStrokeColor else strokeColor
        circlePaint.style = Paint.Style.STROKE
        circlePaint.strokeWidth = calculateStrokeWidth(selected)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val cX = width * 0.5f
        val cY = height * 0.5f
        // The radius uses the minimum marker size, while the marker layout gives this view the
        // larger maximum size, so the circle sits inside its bounds with room to spare.
        val radius = minPplSize * 0.5f

        applyFillPaint()
        canvas.drawCircle(cX, cY, radius, circlePaint)
        setCirclePaintStyle(isSelected)
        // Insetting by half the stroke width puts the ring's outer edge on the disc's edge instead
        // of letting it spill outward.
        canvas.drawCircle(cX, cY, radius - circlePaint.strokeWidth * 0.5f, circlePaint)
    }
}
