/*
 * Base image view for pickup point markers. It exposes the fixed 16dp and 20dp marker sizes and
 * computes a stroke width that interpolates with the view's horizontal scale. Two listener objects
 * set volatile flags when a scale or an alpha animation starts and clear them when the animation
 * ends or is cancelled.
 */
package ui.ppl

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.Interpolator
import androidx.appcompat.widget.AppCompatImageView
import animation.AnimatorListenerAdapter2
import app.core3.ClipboardHelper
import app.core3.DisplayUtils

abstract class PplIconView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : AppCompatImageView(context, attrs, defStyleAttr) {

    @Volatile
    private var isScaleAnimating = false

    @Volatile
    private var isAlphaAnimating = false
    private val interpolator: Interpolator = ClipboardHelper.easeOutInterpolator
    /**
     * A scale animation counts as running from its start until it ends or is cancelled; the alpha
     * listener below does the same for its own flag.
     */
    private val scaleAnimatorListener = object : AnimatorListenerAdapter2() {
        override fun onAnimationCancel(animation: Animator) {
            isScaleAnimating = false
        }

        override fun onAnimationEnd(animation: Animator) {
            isScaleAnimating = false
        }

        override fun onAnimationStart(animation: Animator) {
            isScaleAnimating = true
        }
    }
    private val alphaAnimatorListener = object : AnimatorListenerAdapter2() {

        override fun onAnimationCancel(animation: Animator) {
            isAlphaAnimating = false
        }

        override fun onAnimationEnd(animation: Animator) {
            isAlphaAnimating = false
        }

        override fun onAnimationStart(animation: Animator) {
            isAlphaAnimating = true
        }
    }

    val maxPplSize: Int
        get() = maxSize

    val minPplSize: Int
        get() = minSize

    companion object {
        private val minSize = DisplayUtils.dpToPx(16f)
        private val maxSize = DisplayUtils.dpToPx(20f)
        /**
         * Ratio of the maximum to the minimum marker size, 20dp/16dp, which is about 1.25 allowing
         * for pixel rounding.
         */
        private val sizeRatio = maxSize / minSize.toFloat()
        private val selectedStroke = DisplayUtils.dpToPx(4f).toFloat()
        private val unselectedStroke = DisplayUtils.dpToPx(3f).toFloat()
    }

    /**
     * Linear in scale: a scale of 1 gives the 4dp selected stroke, and a scale equal to sizeRatio
     * (about 1.25) gives the 3dp unselected stroke. At scale 1.125 the factor is
     * (1.125-1.25)/(1-1.25) = 0.5, giving 3.5dp. Selected views always use scale 1, so they always
     * get 4dp.
     */
    protected fun calculateStrokeWidth(selected: Boolean): Float {
        val scale = if (selected) 1f else scaleX
        return (scale - sizeRatio) * (selectedStroke - unselectedStroke) / (1 - sizeRatio) + unselectedStroke
    }
}
