/*
 * Draws the terminal marker, whose look depends on selection. When not selected, it paints a
 * primary-coloured disc of diameter minPplSize and scales the optional picture into the view's
 * bounds, inset by pictureInset on every side. When selected, it paints a white disc with a ring
 * over it, like the dot marker, coloured by pick-up and inset by half the stroke, and the picture
 * is left out. One Paint and one Rect are reused across draws. setPictureBitmap stores the image
 * and invalidates so the next draw uses it.
 */
package zennevan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import app.core.resources.ScreenUtils
import app.ui.theme.ThemeAttrs
import com.zennomex.R

class PplTerminalView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PplView(context, attrs, defStyleAttr) {

    private var picture: Bitmap? = null
    /**
     * Destination rect for the picture, reset on every unselected draw.
     */
    private var p1 = Rect()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val whiteColor = ThemeAttrs.getThemeAttrForContext(context, R.attr.cm_icons_constant_white)
    private val primaryColor = ThemeAttrs.getThemeAttrForContext(context, R.attr.cm_icons_primary_clean)
    private val pickUpColor = ThemeAttrs.getThemeAttrForContext(context, R.attr.cm_pick_up_color)

    init {
        setWillNotDraw(false)
        adjustViewBounds = true
    }

    private fun isNotSelected(): Boolean {
        return !isSelected
    }

    private fun applyWhiteFill() {
        paint.color = whiteColor
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 0f
    }

    private fun applyPrimaryFill() {
        paint.color = primaryColor
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 0f
    }

    private fun setCirclePaintStyle(isSelected: Boolean) {
        paint.color = if (isSelected) pickUpColor else primaryColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = computeStrokeWidth(isSelected)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width * 0.5f
        val cy = height * 0.5f
        val radius = minPplSize * 0.5f
        // The unselected branch returns early, so the ring code below runs only for a selected
        // marker.
        if (isNotSelected()) {
            applyPrimaryFill()
            canvas.drawCircle(cx, cy, radius, paint)
            picture?.let {
                // For a 40x40 view with a 4 px inset, the picture fills 4..36 on both axes, and
                // the whole bitmap is scaled into that area.
                p1.set(pictureInset, pictureInset, width - pictureInset, height - pictureInset)
                canvas.drawBitmap(it, null, p1, null)
            }
            return
        }

        applyWhiteFill()
        canvas.drawCircle(cx, cy, radius, paint)

        setCirclePaintStyle(isSelected)

        canvas.drawCircle(cx, cy, radius - paint.strokeWidth * 0.5f, paint)
    }

    /**
     * Passing null leaves only the primary disc in the unselected state.
     */
    fun setPictureBitmap(picture: Bitmap?) {
        this.picture = picture
        invalidate()
    }

    companion object {
        private val pictureInset = ScreenUtils.dpToPx(4f).toInt()
    }
}
