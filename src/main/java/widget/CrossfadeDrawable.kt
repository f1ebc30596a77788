/*
 * Stacks two drawables and animates a switch between them. showFirst and showSecond set the
 * direction flag and start a 250 ms animator pair. The pair changes secondAlpha and the shared
 * bounds rect. On each frame, draw reads those fields, paints both layers and copies the latest
 * alpha and bounds onto the second layer. It re-invalidates until secondAlpha reaches its end
 * value, 0 going forward or 255 going back, and then paints one layer alone.
 */
package widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.animation.OvershootInterpolator
import kotlin.math.ceil

class CrossfadeDrawable(
    private val firstLayer: Drawable,
    private val secondLayer: Drawable
) : LayerDrawable(arrayOf(firstLayer, secondLayer)) {
    private val interpolator = OvershootInterpolator()
    /**
     * Copies whatever bounds exist at construction, and the scale animators overwrite it in place.
     */
    private var bounds: Rect = Rect(getBounds())
    private var secondAlpha = 0
    /**
     * True means draw treats secondAlpha 0 as the resting state, and false means 255 is the
     * resting state.
     */
    private var forward = true

    private fun animateOutSecond() { // second view shrinks and fades out
        val scaleAnimator = ValueAnimator.ofFloat(1F, 0.9F).apply {
            duration = 250
            addUpdateListener {
                val scale = it.animatedValue as Float
                // Scale 1 gives (0, 0, w, h), and as scale falls both edges move inward equally,
                // keeping the rect centred. The width becomes w(2s−1), so it is 0.8 of intrinsic
                // at 0.9.
                bounds.set(
                        ceil((intrinsicWidth - intrinsicWidth * scale).toDouble()).toInt(),
                        ceil((intrinsicHeight - intrinsicHeight * scale).toDouble()).toInt(),
                        ceil(intrinsicWidth * scale).toInt(),
                        ceil(intrinsicHeight * scale).toInt()
                )
            }
        }
        
        val alphaChangeAnimator = ValueAnimator.ofInt(255, 0).apply {
            duration = 250
            addUpdateListener {
                // The final value of 0 is what lets the forward branch of draw stop redrawing.
                secondAlpha = it.animatedValue as Int
            }
        }

        AnimatorSet().apply {
            playTogether(scaleAnimator, alphaChangeAnimator)
            start()
        }
    }

    private fun animateInSecond() { // second view from small to big
        val scaleAnimator = ValueAnimator.ofFloat(2F, 1F).apply {
            duration = 250
            // The overshoot carries scale briefly below 1, so the rect ends up larger than
            // intrinsic before settling.
            interpolator = this@CrossfadeDrawable.interpolator
            addUpdateListener {
                val scale = it.animatedValue as Float
                // Scale 2 gives an empty rect at (w/2, h/2), and scale 1 gives (0, 0, w, h). The
                // width is w(2−s)/s, centred on w/2.
                bounds.set(
                        ceil(intrinsicWidth / scale * (scale - 1F)).toInt(),
                        ceil(intrinsicHeight / scale * (scale - 1F)).toInt(),
                        ceil((intrinsicWidth / scale).toDouble()).toInt(),
                        ceil((intrinsicHeight / scale).toDouble()).toInt()
                )
            }
        }

        val alphaChangeAnimator = ValueAnimator.ofInt(0, 255).apply {
            duration = 250
            addUpdateListener {
                // The final value of 255 is what lets the backward branch of draw stop redrawing.
                secondAlpha = it.animatedValue as Int
            }
        }

        AnimatorSet().apply {
            playTogether(scaleAnimator, alphaChangeAnimator)
            start()
        }
    }

    fun showFirst() {
        forward = true
        animateOutSecond()
        invalidateSelf()
    }

    fun showSecond() {
        forward = false
        animateInSecond()
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        if (forward) {
            // Resting state going forward: only the first layer is painted.
            if (secondAlpha == 0) {
                firstLayer.apply {
                    alpha = 255
                    draw(canvas)
                }

                secondLayer.apply {
                    alpha = 0 // go transparent
                }

                return
            }

            // The layers are painted before the new alpha and bounds are applied, so each frame
            // shows the values set on the previous frame.
            firstLayer.draw(canvas)
            secondLayer.draw(canvas)

            firstLayer.alpha = 255
            secondLayer.apply {
                alpha = secondAlpha
                setBounds(this@CrossfadeDrawable.bounds)
            }
            // Schedules another draw, so this loops for as long as the animation runs.
            invalidateSelf()
        } else {
            if (secondAlpha == 255){
                secondLayer.apply {
                    alpha = 255
                    draw(canvas)
                }

                firstLayer.apply {
                    alpha = 0 // go transparent
                }
                return
            }

            firstLayer.draw(canvas)
            secondLayer.draw(canvas)

            secondLayer.apply {
                alpha = secondAlpha
                setBounds(this@CrossfadeDrawable.bounds)
            }
            invalidateSelf()
        }
    }

    private companion object
}
