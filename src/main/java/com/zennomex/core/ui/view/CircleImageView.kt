/*
 * Draws the view's drawable clipped to a circle by turning it into a bitmap, wrapping that bitmap
 * in a center-cropping BitmapShader and painting one filled circle with it. onMeasure forces a
 * square size, and onSizeChanged recomputes the radius. onLayout rebuilds the bitmap and shader
 * every time, while onDraw rebuilds them only when the drawable reference has changed. With no
 * drawable, a bitmap filled with the color from ThemeAttrs.getBackgroundThemeAttr is shown
 * instead.
 */
package com.zennomex.core.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min
import app.ui.theme.ThemeAttrs
import app.core.view.requireThemeContext

/**
 * ImageView that only displays the image in a circle area.
 */
public class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatImageView(context, attrs, defStyle) {

    public companion object

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var radius: Float = 0f

    private var sourceBitmap: Bitmap? = null
    private var sourceDrawable: Drawable? = null

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is rendered into a new
     * ARGB_8888 bitmap.
     */
    private fun createSourceBitmap(drawable: Drawable?): Bitmap? {
        return if (drawable == null) {
            Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888).apply {
                this.eraseColor(ThemeAttrs.getBackgroundThemeAttr(requireThemeContext()))
            }
        } else {
            if (drawable is BitmapDrawable) {
                drawable.bitmap
            } else {
                Bitmap.createBitmap(
                    drawable.intrinsicWidth.takeIf { it > 0 } ?: measuredWidth,
                    drawable.intrinsicHeight.takeIf { it > 0 } ?: measuredHeight,
                    Bitmap.Config.ARGB_8888
                ).apply {
                    val canvas = Canvas(this)
                    // The drawable is stretched over the whole bitmap at its intrinsic size, or at
                    // the measured size when it has none.
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                }
            }
        }
    }

    private fun updateRadius() {
        // The shader's scale and offset depend on width and height, so they are recomputed
        // whenever the size changes.
        if (sourceBitmap != null) {
            updateShader()
        }
        val actualWidth = width - (paddingLeft + paddingRight)
        val actualHeight = height - (paddingTop + paddingBottom)
        // Uses the padded area with integer division; a 201x200 view with 10 padding on every side
        // gives min(181, 180) / 2 = 90.
        radius = (min(actualWidth, actualHeight) / 2).toFloat()
        invalidate()
    }

    private fun updateShader() {
        val bitmap = sourceBitmap ?: return
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Compares aspect ratios by cross-multiplying and takes the larger scale so the bitmap
        // covers the whole view; a 100x50 bitmap in a 200x200 view gives 20000 > 10000, so scale =
        // 200 / 50 = 4 and dx = (200 - 400) / 2 = -100.
        val scale = if (bitmap.width * height > bitmap.height * width) {
            height.toFloat() / bitmap.height
        } else {
            width.toFloat() / bitmap.width
        }
        val dx = (width - bitmap.width * scale) * 0.5f
        val dy = (height - bitmap.height * scale) * 0.5f
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        matrix.postTranslate(dx, dy)
        shader.setLocalMatrix(matrix)
        paint.shader = shader
    }

    override fun onDraw(canvas: Canvas) {
        // This is a reference check, so new content drawn into the same drawable object does not
        // rebuild the bitmap here.
        if (drawable !== sourceDrawable) {
            sourceBitmap = createSourceBitmap(drawable)
            sourceDrawable = drawable
            updateShader()
        }
        canvas.drawCircle(radius, radius, radius, paint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        sourceBitmap = createSourceBitmap(drawable)
        sourceDrawable = drawable
        updateShader()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure modes are ignored and both sides get the smaller size; specs of 300 and 200
        // yield an exact 200x200 view.
        val size = min(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec)
        )
        val exactSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        super.onMeasure(exactSpec, exactSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateRadius()
    }
}
