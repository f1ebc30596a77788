package com.zennomex.ui.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class CropImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var offsetX = 0.5f
    private var offsetY = 0.5f

    init {
        // MATRIX scale type is required, otherwise the image matrix set in updateImageMatrix is
        // ignored.
        scaleType = ScaleType.MATRIX
    }

    /**
     * Calculate the transformation matrix for the image based on the image current location,
     * the view size and the offset position.
     */
    private fun updateImageMatrix() {
        val matrix: Matrix = imageMatrix
        val viewWidth: Float = width.toFloat() - paddingLeft - paddingRight
        val viewHeight: Float = height.toFloat() - paddingTop - paddingBottom
        val drawableWidth: Float
        val drawableHeight: Float

        if (drawable != null) {
            drawableWidth = drawable.intrinsicWidth.toFloat()
            drawableHeight = drawable.intrinsicHeight.toFloat()
        } else {
            drawableWidth = 0f
            drawableHeight = 0f
        }
        // Picks the scale that fills the view on both axes; the side that would overflow gets
        // cropped. With no drawable both sizes are zero and the division yields infinity or NaN.
        val scaleFactor: Float = if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            viewHeight / drawableHeight
        } else {
            viewWidth / drawableWidth
        }
        // Size of the drawable region visible in the view, in drawable pixels.
        val scaledWidth: Float = viewWidth / scaleFactor
        val scaledHeight: Float = viewHeight / scaleFactor
        // Offset 0 aligns the left edge, 1 the right edge, 0.5 centers. Example: drawable 200
        // wide, visible 100, offset 0.5 gives xOffset 50.
        val xOffset: Float = offsetX * (drawableWidth - scaledWidth)
        val yOffset: Float = offsetY * (drawableHeight - scaledHeight)
        val scaledPicture = RectF(xOffset, yOffset, scaledWidth + xOffset, scaledHeight + yOffset)
        val viewRectangle = RectF(0f, 0f, viewWidth, viewHeight)

        matrix.setRectToRect(scaledPicture, viewRectangle, Matrix.ScaleToFit.FILL)
        imageMatrix = matrix
    }

    /**
     * Set the image offset position.
     *
     * @param offsetX x position as float between 0.0 and 1.0. Default value 0.5.
     * @param offsetY y position as float between 0.0 and 1.0. Default value 0.5.
     */
    fun setOffset(offsetX: Float, offsetY: Float) {
        // This checks the new arguments, so values passed in are validated before they are
        // stored.
        require(!(offsetX < 0f) && !(offsetY < 0f) && !(offsetX > 1f) && !(offsetY > 1f)) {
            "Offset values must be a float between 0.0 and 1.0"
        }

        this.offsetX = offsetX
        this.offsetY = offsetY
        updateImageMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The matrix depends on the view size, so it is recomputed whenever the size changes.
        updateImageMatrix()
    }
}
