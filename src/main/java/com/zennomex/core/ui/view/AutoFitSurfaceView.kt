package com.zennomex.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import kotlin.math.roundToInt

/** [SurfaceView] that can be resized automatically to fit a given aspect ratio. */
class AutoFitSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : SurfaceView(context, attrs, defStyleAttr) {

    /**
     * Zero means no fixed ratio, and the view takes its full measured size.
     */
    private var aspectRatio = 0f

    /**
     * Sets the aspect ratio of this view. The width and height ratio will be fixed. The view size
     * is scaled so that it covers the whole measured area.
     *
     * @param width The relative horizontal size.
     * @param height The relative vertical size.
     */
    fun setAspectRatio(width: Int, height: Int) {
        require(width > 0 && height > 0) { "Size cannot be negative or zero" }
        aspectRatio = width.toFloat() / height
        // Fix the surface buffer size to the requested dimensions.
        holder.setFixedSize(width, height)
        // The new ratio only matters on the next measure pass.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        var computedAspectRatio = aspectRatio

        if (computedAspectRatio == 0f) {
            // Set the whole view's dimensions, because we're not using a fixed ratio.
            setMeasuredDimension(width, height)
        } else {
            // Invert the ratio when the available area is not wider than it is tall.
            if (width <= height) {
                // Example: a 16:9 ratio (about 1.78) in a 1080x1920 portrait area becomes 9:16
                // (about 0.56).
                computedAspectRatio = 1f / computedAspectRatio
            }

            val newWidth: Int
            val newHeight: Int
            // Picks the larger fit so the view covers the whole area. Example: 1080x1920 with
            // ratio 0.5625 gives 1920*0.5625 = 1080, not more than the width, so the size is 1080
            // by 1080/0.5625 = 1920.
            if (width < height * computedAspectRatio) {
                newWidth = (height * computedAspectRatio).roundToInt()
                newHeight = height
            } else {
                newWidth = width
                newHeight = (width / computedAspectRatio).roundToInt()
            }
            setMeasuredDimension(newWidth, newHeight)
        }
    }
}
