/*
 * A ripple drawable that paints a squircle-shaped background over custom shadow layers. Each
 * bounds change stores width and height, informs the shadow painter, rebuilds the squircle path
 * and optionally the background shader. Drawing then paints the shadows, fills the path and lets
 * RippleDrawable draw the ripple on top. Alpha changes scale the background color's alpha and push
 * the result into both paints.
 */
package app.ui.shadow

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Paint.ANTI_ALIAS_FLAG
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import kotlin.math.min
import kotlin.math.roundToInt
import shadow.CustomShadowPainter
import shadow.ShaderProvider
import shadow.CustomShadowParams as ShadowParams
import shadow.ShadowParamsSink
import shadow.ShadowPainter
import shadow.SquircleShape

/**
 * ShadowDrawable is passed as the ripple mask, so the ripple is confined to the same squircle
 * shape.
 */
@Suppress("ProtectedInFinal")
class ShadowRippleDrawable(private val backgroundColor: Int,
                           customShadowLayers: List<ShadowParams> = emptyList(),
                           private val powerFactor: Double = 9.1 / 4,
                           private val rippleStateList:ColorStateList = ColorStateList.valueOf(Color.TRANSPARENT),
                           private val customShadowPainterDelegate: ShadowPainter = CustomShadowPainter(),
                           private val customBackgroundShader: ShaderProvider? = null):
        RippleDrawable(rippleStateList, null, ShadowDrawable(powerFactor)),
        ShadowParamsSink
{
    // Kept alongside the painter delegate, which receives every update too.
    private var shadowLayers: List<ShadowParams> = customShadowLayers

    // Both stay zero until the first onBoundsChange, so the path and fallback outline are empty
    // before then.
    private var width = 0f
    private var height = 0f

    private fun getBoundsRect() = Rect(0, 0, width.roundToInt(), height.roundToInt())

    // Half the shorter side: bounds of 200 by 80 give 40, a pill-shaped outline.
    private fun getCornerRadius() = min(width, height) / 2

    private val shadowPath = Path()

    private fun updateShadowPath() {
        shadowPath.set(SquircleShape.createSquirclePath(width, height, segments = 64, powerFactor = powerFactor))
    }

    private val fillPaint = Paint(ANTI_ALIAS_FLAG).apply {
        color = backgroundColor
        style = Paint.Style.FILL
    }

    private val strokePaint = Paint().apply {
        isAntiAlias = true
        color = backgroundColor
        style = Paint.Style.STROKE
    }

    // setAlpha(255) leaves this unchanged, since the scaling below then returns the base alpha.
    private var currentColor = backgroundColor
    private var activePaint = fillPaint

    init {
        customShadowPainterDelegate.setShadowParams(shadowLayers)
    }

    override fun setShadowParams(customShadowParams: List<ShadowParams>) {
        shadowLayers = customShadowParams
        customShadowPainterDelegate.setShadowParams(customShadowParams)
        invalidateSelf()
    }

    // Scales the background color's alpha by the given alpha, keeping its RGB part
    private fun applyAlpha(alpha: Int) {
        val baseAlpha = backgroundColor ushr 24
        // Adding alpha shr 7 maps 0..255 onto 0..256, so full alpha keeps the base; base 128 with
        // alpha 128 gives 128 * 129 shr 8 = 64.
        val useAlpha = baseAlpha * (alpha + (alpha shr 7)) shr 8
        // Shifting left then unsigned right by 8 clears the alpha byte, leaving only RGB.
        val currentAlpha = backgroundColor shl 8 ushr 8
        val newColor = currentAlpha or (useAlpha shl 24)
        // Redraws only when the color actually changes.
        if (newColor != currentColor) {
            currentColor = newColor
            invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        // Shadows first, then the fill over them; super.draw adds the ripple last so it sits on
        // top.
        customShadowPainterDelegate.draw(canvas, shadowPath)
        canvas.drawPath(shadowPath, activePaint)
        super.draw(canvas)
    }

    // Reports the alpha produced by the last setAlpha, not the raw value passed in.
    override fun getAlpha() = currentColor ushr 24

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun getOutline(outline: Outline) {
        super.getOutline(outline)
        // Before Android Q, Outline.setConvexPath rejects non-convex paths, so a rounded rectangle
        // is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !shadowPath.isConvex) {
            outline.setRoundRect(getBoundsRect(), getCornerRadius())
        } else {
            outline.setConvexPath(shadowPath)
        }

        // Forces a fully opaque outline whatever super set.
        outline.alpha = 1f
    }

    override fun onBoundsChange(bounds: Rect) {
        width = bounds.width().toFloat()
        height = bounds.height().toFloat()
        customShadowPainterDelegate.onBoundsChange(bounds)
        // Must follow the width and height update above, since the path is built from them.
        updateShadowPath()
        // The shader is sized to the new bounds and only applies when a provider was given.
        customBackgroundShader?.apply { activePaint.shader = createShader(bounds.width(), bounds.height()) }

        // Passes the bounds on to RippleDrawable, which also resizes the mask layer.
        super.onBoundsChange(bounds)
    }

    override fun setAlpha(alpha: Int) {
        applyAlpha(alpha)
        fillPaint.color = currentColor
        strokePaint.color = currentColor
    }

    // Only the own paints get the filter; it is not passed to RippleDrawable.
    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
    }

    companion object

    // Used only as the ripple mask, so only its path shape matters, not its paint color.
    private class ShadowDrawable(private val powerFactor:Double) : Drawable() {
        private val fillPaint = Paint(ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }

        private val shadowPath = Path()

        override fun draw(canvas: Canvas) {
            canvas.drawPath(shadowPath, fillPaint)
        }

        override fun getOpacity() = PixelFormat.UNKNOWN

        override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)
            shadowPath.set(SquircleShape.createSquirclePath(bounds.width().toFloat(),
                    bounds.height().toFloat(),
                    segments = 64,
                    powerFactor = powerFactor))
        }

        /**
         * Alpha and color filter are ignored since the mask contributes shape only.
         */
        override fun setAlpha(alpha: Int) = Unit

        override fun setColorFilter(colorFilter: ColorFilter?) = Unit
    }
}
