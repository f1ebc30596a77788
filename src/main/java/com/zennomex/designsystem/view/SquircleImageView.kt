/*
 * Draws its image as a bitmap filling a squircle-shaped path instead of the usual rectangular
 * ImageView output. Each image change or layout pass converts the current drawable into
 * sourceBitmap, then updatePath rebuilds a center-crop BitmapShader on paint and the squircle
 * outline in clipPath. Size and padding changes rebuild only the shader and the path. onDraw
 * paints clipPath with that shader, so nothing appears until a bitmap exists, and onMeasure keeps
 * the view square.
 */
package com.zennomex.designsystem.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import shadow.SquircleShape
import kotlin.math.min
import app.ui.theme.ThemeAttrs
import app.core.view.requireThemeContext

/**
 * ImageView, but inside clipped to Squircle shape.
 */
class SquircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    companion object {
        private val defaultScaleType = ImageView.ScaleType.CENTER_CROP
    }

    private val paint = Paint()
    private val clipPath = Path()
    private var sourceBitmap: Bitmap? = null

    init {
        scaleType = defaultScaleType
    }

    /**
     * With no drawable, returns a view-sized bitmap filled with the theme's ripple color. A
     * BitmapDrawable's own bitmap is used as is. Any other drawable is rendered at its intrinsic
     * size, falling back to the measured size when the intrinsic size is not positive. Any
     * exception, such as createBitmap rejecting a zero measured size, yields null.
     */
    private fun toBitmap(drawable: Drawable?): Bitmap? {
        return try {
            when (drawable) {
                null -> Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888).apply {
                    eraseColor(ThemeAttrs.getRippleThemeAttr(this@SquircleImageView.requireThemeContext()))
                }
                is BitmapDrawable -> drawable.bitmap
                else -> {
                    val bitmap = Bitmap.createBitmap(
                        if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else measuredWidth,
                        if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else measuredHeight,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                    bitmap
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun updateBitmap() {
        sourceBitmap = toBitmap(drawable)
        updatePath()
    }

    private fun updatePath() {
        // Returns early only when both sides are 0, which also skips invalidate.
        if (width == 0 && height == 0) return
        if (sourceBitmap != null) {
            paint.isAntiAlias = true
            updateShader()
            clipPath.set(
                SquircleShape.createSquirclePath(
                    measuredWidth.toFloat(),
                    measuredHeight.toFloat(),
                    powerFactor = 2.3
                )
            )
        }
        invalidate()
    }

    private fun updateShader() {
        val bm = sourceBitmap
        if (bm != null) {
            // CLAMP repeats edge pixels, which matters only where the scaled bitmap does not cover
            // the view.
            val bitmapShader = BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

            // Center-crop: scale to cover the view, then center the bitmap
            val scale: Float

            // Compares aspect ratios by cross-multiplying: a bitmap relatively wider than the view
            // is scaled to the view height and overflows sideways. Example: a 200x100 bitmap in a
            // 100x100 view gives scale 1, dx -50 and dy 0.
            if (bm.width * height > width * bm.height) {
                scale = height.toFloat() / bm.height.toFloat()
            } else {
                scale = width.toFloat() / bm.width.toFloat()
            }

            val dx = (width - bm.width * scale) * 0.5f
            val dy = (height - bm.height * scale) * 0.5f

            val shaderMatrix = Matrix().apply {
                setScale(scale, scale)
                postTranslate(dx, dy)
            }
            bitmapShader.setLocalMatrix(shaderMatrix)

            paint.shader = bitmapShader
        }
    }

    override fun onDraw(canvas: Canvas) {
        // super.onDraw is never called, so output comes only from the shader-filled path.
        if (sourceBitmap == null) return
        canvas.drawPath(clipPath, paint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Rebuilds on every layout pass, because the null-drawable and fallback cases depend on
        // the measured size.
        updateBitmap()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        updateBitmap()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        updateBitmap()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Uses the smaller offered size for both sides and ignores the incoming modes; for
        // example, 300 by 200 becomes exactly 200 by 200.
        val size = min(
            View.MeasureSpec.getSize(widthMeasureSpec),
            View.MeasureSpec.getSize(heightMeasureSpec)
        )
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updatePath()
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        updatePath()
    }

    override fun setPaddingRelative(start: Int, top: Int, end: Int, bottom: Int) {
        super.setPaddingRelative(start, top, end, bottom)
        updatePath()
    }
}
