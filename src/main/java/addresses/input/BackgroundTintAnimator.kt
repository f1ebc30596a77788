/*
 * Animates a view's background tint between colors, remembering the last applied color so each new
 * animation starts where the previous one stopped.
 */
package addresses.input

import android.animation.ValueAnimator
import android.view.View
import app.ui.util.tintDrawable

class BackgroundTintAnimator(initColor: Int?, view: View) {

    private var animator: ValueAnimator? = null
    private var currentColor: Int = 0
    private val view: View = view

    init {
        this.currentColor = initColor ?: 0
    }

    private fun onAnimationUpdate(animation: ValueAnimator) {
        val animatedValue = animation.getAnimatedValue() as Int
        this.currentColor = animatedValue
        applyBackgroundTint(this.currentColor)
    }

    private fun applyBackgroundTint(color: Int) {
        // Requires the view to have a background; the drawable is retinted in place and set back
        // on the view.
        val drawable = this.view.background!!
        drawable.tintDrawable(color)
        this.view.background = drawable
    }

    fun animateToColor(newColor: Int, duration: Long) {
        // Cancelling first keeps a running animation from overwriting the new one, and
        // currentColor already holds the color it had reached.
        this.animator?.cancel()
        // A zero or negative duration applies newColor at once without creating an animator.
        if (duration <= 0) {
            this.currentColor = newColor
            applyBackgroundTint(this.currentColor)
            return
        }
        val valueAnimatorOfArgb = ValueAnimator.ofArgb(this.currentColor, newColor)
        animator = valueAnimatorOfArgb
        val durationAnimator = valueAnimatorOfArgb.setDuration(duration)
        durationAnimator.addUpdateListener(this::onAnimationUpdate)
        durationAnimator.start()
    }
}
