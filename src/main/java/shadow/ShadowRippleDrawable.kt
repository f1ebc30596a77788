/*
 * Draws a squircle-shaped background with custom shadow layers beneath it and a ripple on top.
 * onBoundsChange stores the size, rebuilds the path and the optional shader, and informs the
 * shadow painter. draw then paints the shadow, fills the path and lets RippleDrawable draw the
 * ripple, which the nested mask clips to the same squircle. setAlpha scales the background
 * colour's own alpha, and the outline follows the path.
 */
package shadow

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import kotlin.math.min
import kotlin.math.roundToInt
import shadow.render.BackgroundShader
import shadow.render.DefaultShadowPainter
import shadow.render.ShadowDrawable
import shadow.render.ShadowPainter
import shadow.render.ShadowStyle
import shadow.render.SquirclePathFactory

/**
 * Ripple drawable with a custom shadow path.
 */
class ShadowRippleDrawable(
    private val backgroundColor: Int,
    private var customShadowLayers: List<ShadowStyle> = emptyList(),
    private val powerFactor: Double = 2.275,
    private val rippleStateList: ColorStateList = ColorStateList.valueOf(Color.TRANSPARENT),
    private val customShadowPainterDelegate: ShadowPainter = DefaultShadowPainter(),
    private val customBackgroundShader: BackgroundShader? = null
) : RippleDrawable(
    rippleStateList,
    null,
    ShadowBackgroundDrawable(powerFactor)
),
        ShadowDrawable {

    /**
     * Half the shorter side: bounds of 100×40 give 20, which makes the fallback outline
     * pill-shaped.
     */
    private val cornerRadius: Float
        get() = min(width, height) / 2

    /**
     * Anchored at 0,0, with the float size rounded to whole pixels.
     */
    private val createBoundsRect: Rect
        get() = Rect(0, 0, width.roundToInt(), height.roundToInt())

    /**
     * Both stay zero until onBoundsChange sets them, so any draw before that uses an empty path.
     */
    private var width = 0F
    private var height = 0F

    private val shadowPath = Path()

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = backgroundColor
        style = Paint.Style.FILL
    }

    private val strokePaint = Paint().apply {
        isAntiAlias = true
        color = backgroundColor
        style = Paint.Style.STROKE
    }

    private var activePaint: Paint = fillPaint
    private var currentColor = backgroundColor

    private fun updateShadowPath() {
        // Reads width and height, so it must run after they have been updated.
        shadowPath.set(SquirclePathFactory.createPath(width, height, 64, powerFactor))
    }

    init {
        customShadowPainterDelegate.setShadowLayers(customShadowLayers)
    }

    /**
     * The shadow is drawn first so the fill covers its inner part, and the ripple last so it stays
     * on top.
     */
    override fun draw(canvas: Canvas) {
        customShadowPainterDelegate.draw(canvas, shadowPath)
        canvas.drawPath(shadowPath, activePaint)
        super.draw(canvas)
    }

    override fun getAlpha(): Int {
        return currentColor ushr 24
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getOutline(outline: Outline) {
        super.getOutline(outline)
        // Before Android Q, setConvexPath rejects a non-convex path, so a rounded rectangle is
        // used there instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !shadowPath.isConvex) {
            outline.setRoundRect(createBoundsRect, cornerRadius)
        } else {
            outline.setConvexPath(shadowPath)
        }
        // Forces a fully opaque outline whatever the drawable's alpha.
        outline.alpha = 1f
    }

    override fun onBoundsChange(bounds: Rect) {
        width = bounds.width().toFloat()
        height = bounds.height().toFloat()
        customShadowPainterDelegate.onBoundsChange(bounds)
        updateShadowPath()
        // The shader is sized to the new bounds and attached to the fill paint that draw uses.
        customBackgroundShader?.let { shader ->
            activePaint.shader = shader.createShader(bounds.width(), bounds.height())
        }
        super.onBoundsChange(bounds)
    }

    override fun setAlpha(alpha: Int) {
        updateColorAlpha(alpha)
        fillPaint.color = currentColor
        strokePaint.color = currentColor
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
    }

    private fun updateColorAlpha(alpha: Int) {
        val updatedAlpha = backgroundColor ushr 24
        // alpha + (alpha shr 7) maps 0..255 onto 0..256, so the later shr 8 divides by 256 yet
        // keeps 255 at full strength. With an opaque background and alpha 128, the factor is 129
        // and 255*129 shr 8 = 128. The RGB bits are kept by shl 8 ushr 8.
        val alphaFactor = alpha + (alpha shr 7)
        val alphaColor = backgroundColor shl 8 ushr 8
        val color = (updatedAlpha * alphaFactor shr 8 shl 24) or alphaColor
        // Redraws only when the combined colour actually changes.
        if (color != currentColor) {
            currentColor = color
            invalidateSelf()
        }
    }

    /**
     * Serves as the ripple mask, where only the filled shape matters, so alpha and colour filter
     * are ignored.
     */
    private class ShadowBackgroundDrawable(
        private val powerFactor: Double
    ) :
            Drawable() {

        private val path = Path()

        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }

        override fun draw(canvas: Canvas) {
            canvas.drawPath(path, paint)
        }

        override fun setAlpha(alpha: Int) {
            // NOP
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            // NOP
        }

        override fun getOpacity() = PixelFormat.UNKNOWN

        override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)
            // Uses the same factory arguments as the outer path, which keeps the ripple mask
            // aligned with the drawn shape.
            path.set(
                SquirclePathFactory.createPath(
                    bounds.width().toFloat(),
                    bounds.height().toFloat(),
                    64,
                    powerFactor
                )
            )
        }
    }

    companion object
}
