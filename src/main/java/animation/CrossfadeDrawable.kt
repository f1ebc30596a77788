/*
 * Draws two drawables as stacked layers and switches between them by animating the second layer's
 * alpha and bounds. showFirstLayer and showSecondLayer set the target layer, start a 250 ms
 * animation that writes the shared alpha and bounds fields, and invalidate. Each draw reads those
 * fields, applies them to the second layer and asks for another frame until alpha reaches the end
 * value for the target: 0 when showing the first layer, 255 when showing the second.
 */
package animation

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.animation.OvershootInterpolator
import kotlin.math.ceil

class CrossfadeDrawable(
    private val firstLayerDrawable: Drawable,
    private val secondLayerDrawable: Drawable
) : LayerDrawable(arrayOf(firstLayerDrawable, secondLayerDrawable)) {
    /**
     * Used only by the scale-in, so the scale briefly passes 1.0 and the layer overshoots its full
     * size before settling.
     */
    private val interpolator: OvershootInterpolator
    /**
     * Second layer's alpha, 0 to 255, written by the animators and read in draw; starting at 0
     * leaves the second layer hidden.
     */
    private var alpha: Int
    /**
     * Picks which alpha value ends the redraw loop in draw.
     */
    private var showingFirst = true
    /**
     * Rectangle given to the second layer while animating, rewritten on every animation frame.
     */
    private var bounds: Rect = Rect(getBounds())

    init {
        alpha = 0
        interpolator = OvershootInterpolator()
    }

    /**
     * Shrinks the second layer from scale 1.0 to 0.9 about its centre while fading it from 255 to
     * 0. For an intrinsic width of 100 at value 0.9, left is ceil(100 - 90) = 10 and right is
     * ceil(90) = 90.
     */
    private fun animateOut() {
        val scale = ValueAnimator.ofFloat(1.0f, 0.9f).apply {
            duration = 250

            addUpdateListener {
                val value = it.animatedValue as Float

                bounds.set(
                    ceil(intrinsicWidth - intrinsicWidth * value).toInt(),
                    ceil(intrinsicHeight - intrinsicHeight * value).toInt(),
                    ceil(intrinsicWidth * value).toInt(),
                    ceil(intrinsicHeight * value).toInt()
                )
            }
        }
        val alpha = ValueAnimator.ofInt(255, 0).apply {
            duration = 250
            addUpdateListener { this@CrossfadeDrawable.alpha = it.animatedValue as Int }
        }

        AnimatorSet().apply {
            playTogether(scale, alpha)
            start()
        }
    }

    /**
     * Grows the second layer from an empty rectangle to full size while fading it in. For width
     * 100 at value 2.0, left is ceil(50 * 1) = 50 and right is ceil(50) = 50, so it is empty; at
     * 1.0 the span is 0..100.
     */
    private fun animateIn() {
        val scale = ValueAnimator.ofFloat(2.0f, 1.0f).apply {
            duration = 250
            interpolator = this@CrossfadeDrawable.interpolator
            addUpdateListener {
                val value = it.animatedValue as Float

                bounds.set(
                    ceil((intrinsicWidth / value) * (value - 1)).toInt(),
                    ceil((intrinsicHeight / value) * (value - 1)).toInt(),
                    ceil((intrinsicWidth / value)).toInt(),
                    ceil((intrinsicHeight / value)).toInt()
                )
            }
        }

        val alpha = ValueAnimator.ofInt(0, 255).apply {
            duration = 250
            addUpdateListener { this@CrossfadeDrawable.alpha = it.animatedValue as Int }
        }

        AnimatorSet().apply {
            playTogether(scale, alpha)
            start()
        }
    }

    override fun draw(canvas: Canvas) {
        if (showingFirst) {
            // While the fade-out is still running, both layers are drawn and invalidateSelf
            // schedules the next frame.
            if (alpha != 0) {
                firstLayerDrawable.draw(canvas)
                secondLayerDrawable.draw(canvas)
                firstLayerDrawable.alpha = 255
                secondLayerDrawable.alpha = alpha
                secondLayerDrawable.bounds = bounds
                invalidateSelf()
            } else {
                firstLayerDrawable.alpha = 255
                firstLayerDrawable.draw(canvas)
                secondLayerDrawable.alpha = 0
            }
        } else {
            // While the fade-in has not reached 255, both layers are drawn and another frame is
            // scheduled.
            if (alpha != 255) {
                firstLayerDrawable.draw(canvas)
                secondLayerDrawable.draw(canvas)
                secondLayerDrawable.alpha = alpha
                secondLayerDrawable.bounds = bounds
                invalidateSelf()
            } else {
                secondLayerDrawable.alpha = 255
                secondLayerDrawable.draw(canvas)
                firstLayerDrawable.alpha = 0
            }
        }
    }

    /** Fades the second layer out, leaving the first layer visible. */
    fun showFirstLayer() {
        // The target is set before the animation starts so draw checks for the right end value.
        showingFirst = true
        animateOut()
        // Starts the redraw loop that draw keeps going while the animation runs.
        invalidateSelf()
    }

    /** Fades the second layer in over the first one. */
    fun showSecondLayer() {
        showingFirst = false
        animateIn()
        invalidateSelf()
    }
}
