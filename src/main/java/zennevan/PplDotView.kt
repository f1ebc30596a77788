/*
 * Draws a round marker of diameter minPplSize centred in the view: first a white disc, then a ring
 * over it. The ring uses the pick-up colour when selected and the primary colour otherwise, with a
 * stroke width from computeStrokeWidth. One Paint is switched between fill and stroke on every
 * draw. The ring's radius is reduced by half the stroke so its outer edge lines up with the disc:
 * with minPplSize 20 and a stroke of 4, the ring path lies at radius 8 and covers 6 to 10.
 */
package zennevan

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import app.ui.theme.ThemeAttrs
import com.zennomex.R

class PplDotView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PplView(context, attrs, defStyleAttr) {

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val whiteColor = ThemeAttrs.getThemeAttrForContext(context, R.attr.cm_icons_constant_white)
    private val primaryColor = ThemeAttrs.getThemeAttrForContext(context, R.attr.cm_icons_primary_clean)
    private val pickUpColor = ThemeAttrs.getThemeAttrForContext(context, R.attr.cm_pick_up_color)

    init {
        // Without this the framework may skip onDraw for this view, and nothing would be painted.
        setWillNotDraw(false)
        adjustViewBounds = true
    }

    private fun applyFillStyle() {
        circlePaint.color = whiteColor
        circlePaint.style = Paint.Style.FILL
        // The shared paint may still carry the previous stroke settings, so the fill resets all
        // three properties.
        circlePaint.strokeWidth = 0f
    }

    private fun setCirclePaintStyle(isSelected: Boolean) {
        circlePaint.color = if (isSelected) pickUpColor else primaryColor
        circlePaint.style = Paint.Style.STROKE
        circlePaint.strokeWidth = computeStrokeWidth(isSelected)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val cx = width * 0.5f
        val cy = height * 0.5f
        val radius = minPplSize * 0.5f

        applyFillStyle()
        canvas.drawCircle(cx, cy, radius, circlePaint)

        setCirclePaintStyle(isSelected)

        canvas.drawCircle(cx, cy, radius - circlePaint.strokeWidth * 0.5f, circlePaint)
    }
}
