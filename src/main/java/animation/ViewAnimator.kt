/*
 * Each Builder keeps the animator its view returned and forwards every setter to it, returning
 * itself so the calls chain.
 */
package animation

import android.animation.TimeInterpolator
import android.view.View

/**
 * A fluent start for a view's property animation: ViewAnimator.animate(view).translationY(..)
 * .duration(..).interpolator(..).start().
 */
object ViewAnimator {

    fun animate(view: View): Builder = Builder(view)

    class Builder(private val view: View) {
        private val animator = view.animate()

        // Accepts any Number, since the animator needs a Float: 12 becomes 12f and 12.5 stays
        // 12.5f.
        fun translationY(value: Number): Builder = apply { animator.translationY(value.toFloat()) }

        fun duration(millis: Long): Builder = apply { animator.duration = millis }

        fun interpolator(interpolator: TimeInterpolator): Builder = apply { animator.interpolator = interpolator }

        fun start() = animator.start()
    }
}
