/*
 * Animates a view's background tint between ARGB colors. It remembers the last applied color, so
 * each new animation starts where the previous one stopped, even one cut off midway.
 */
package app.drarator

import android.animation.ValueAnimator
import android.view.View
import app.core.view.tint

class ColorAnimator(initColor: Int?, private val view: View) {

    private var currentColor: Int = initColor ?: 0
    private var animator: ValueAnimator? = null

    fun animateTo(newColor: Int, duration: Long) {
        // Cancelling first keeps two animators from tinting the same background at once.
        animator?.cancel()
        // A zero or negative duration applies the color at once, with no animator.
        if (duration <= 0L) {
            currentColor = newColor
            applyColor(newColor)
            return
        }
        animator = ValueAnimator.ofArgb(currentColor, newColor)
            .setDuration(duration)
            .apply {
                addUpdateListener {
                    currentColor = it.animatedValue as Int
                    applyColor(currentColor)
                }
            }
        animator?.start()
    }

    private fun applyColor(color: Int) {
        view.background!!.apply {
            tint(color)
            view.background = this
        }
    }

}
