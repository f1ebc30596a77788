/*
 * Draws a list of shadows under a shape. setShadowParams pairs each shadow with a shadow-layer
 * paint, and onBoundsChange records the size. draw then paints every shadow in list order. It
 * either fills the given path with that shadow's paint or, when fallback applies, has
 * ShadowRenderer draw around a rounded rect built from the recorded size. On the fallback route
 * onBoundsChange must run first: until then the rect and radius stay zero, and ShadowRenderer
 * draws nothing.
 */
package shadow

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import kotlin.math.min

open class CustomShadowPainter : ShadowPainter {
    private var forceFallback: Boolean = false
    private var boundsWidth: Float = 0f
    private var boundsHeight: Float = 0f
    private var cornerRadius: Float = 0f
    private val shadowPaints: ArrayList<Pair<CustomShadowParams, Paint>> = arrayListOf()
    /**
     * Shadow area used when [isFallbackNeeded]; set in [onBoundsChange].
     */
    private var bounds: RectF = RectF()

    private fun createShadowPaint(shadowParams: CustomShadowParams) = Paint().apply {
        style = Paint.Style.FILL
        color = shadowParams.shadowColor
        setShadowLayer(
            shadowParams.radius,
            shadowParams.dX,
            shadowParams.dY,
            shadowParams.shadowColor
        )
    }

    /**
     * Fallback applies when forced or below API 28 (P), since path drawing relies on Paint shadow
     * layers on shapes.
     */
    private fun isFallbackNeeded() = forceFallback || Build.VERSION.SDK_INT < Build.VERSION_CODES.P

    override fun draw(canvas: Canvas, drawablePath: Path) {
        if (shadowPaints.isNotEmpty()) {
            shadowPaints.forEach { (shadowParams, shadowPaint) ->
                if (isFallbackNeeded()) {
                    ShadowRenderer.draw(canvas, bounds, cornerRadius, shadowParams)
                } else {
                    val save = canvas.save()
                    canvas.drawPath(drawablePath, shadowPaint)
                    canvas.restoreToCount(save)
                }
            }
        }
    }

    override fun setShadowParams(customShadowParams: List<CustomShadowParams>) {
        // Replaces rather than appends, so an empty list leaves draw with nothing to paint.
        shadowPaints.clear()
        customShadowParams.forEach { shadowParams ->
            shadowPaints += shadowParams to createShadowPaint(shadowParams)
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        boundsWidth = bounds.width().toFloat()
        boundsHeight = bounds.height().toFloat()
        // The rect sits at the origin and drops the bounds' left and top. For example, bounds
        // 10,20,110,70 give 0,0,100,50 and a cornerRadius of 25, which is a pill shape.
        this.bounds = RectF(0f, 0f, boundsWidth, boundsHeight)
        cornerRadius = min(boundsWidth, boundsHeight) / 2
    }
}
