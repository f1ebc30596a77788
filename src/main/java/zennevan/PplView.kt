/*
 * Provides a base image view that records whether its scale and select animations are running and
 * turns its current scale into a stroke width. Each of the two listener objects sets its volatile
 * flag when an animator starts and clears it on end or cancel. The size bounds of 16dp and 20dp
 * and the stroke range of 3dp to 4dp live in the companion, so every instance shares them.
 */
package zennevan

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.core.resources.ScreenUtils
import app.core.resources.UiUtils
import animation.AnimatorListenerAdapter2

abstract class PplView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : AppCompatImageView(context, attrs, defStyleAttr) {
    @Volatile
    private var scaleAnimating: Boolean = false
    @Volatile
    private var selectAnimating: Boolean = false
    private val interpolator = UiUtils.createEaseInterpolator()

    /**
     * The flag is cleared on cancel as well as on end, so an interrupted animation does not leave
     * it set.
     */
    private val scaleListener = object : AnimatorListenerAdapter2() {
        override fun onAnimationCancel(animation: Animator) {
            scaleAnimating = false
        }

        override fun onAnimationEnd(animation: Animator) {
            scaleAnimating = false
        }

        override fun onAnimationStart(animation: Animator) {
            scaleAnimating = true
        }

    }

    private val selectListener = object : AnimatorListenerAdapter2() {
        override fun onAnimationCancel(animation: Animator) {
            selectAnimating = false
        }

        override fun onAnimationEnd(animation: Animator) {
            selectAnimating = false
        }

        override fun onAnimationStart(animation: Animator) {
            selectAnimating = true
        }
    }

    /**
     * Both sizes come from the companion, computed once and the same for every instance.
     */
    val maxPplSize: Int
        get() = maxSize

    val minPplSize: Int
        get() = minSize

    // Maps the current scale onto the stroke width range [strokeMin, strokeMax]
    protected fun computeStrokeWidth(isSelect: Boolean): Float {
        val s1: Float
        // A selected view is treated as scale 1, which always yields strokeMax whatever its real
        // scale.
        if (isSelect)
            s1 = 1f
        else
            s1 = scaleX
        // Scale 1 gives strokeMax and a scale equal to sizeRatio gives strokeMin. With sizes of 16
        // and 20 px and strokes of 3 and 4 px, a scale of 1.125 gives (-0.125) * 1 / (-0.25) + 3 =
        // 3.5 px.
        return (s1 - sizeRatio) * (strokeMax - strokeMin) / (1f - sizeRatio) + strokeMin
    }

    companion object {
        /**
         * toInt truncates both sizes, so sizeRatio is a ratio of whole pixels.
         */
        private val minSize = ScreenUtils.dpToPx(16f).toInt()
        private val maxSize = ScreenUtils.dpToPx(20f).toInt()
        /**
         * Always above 1 (20dp over 16dp, about 1.25), so the divisor 1 - sizeRatio is never zero.
         */
        private val sizeRatio = maxSize.toFloat() / minSize

        private val strokeMax = ScreenUtils.dpToPx(4f).toFloat()
        private val strokeMin = ScreenUtils.dpToPx(3f).toFloat()
    }
}
