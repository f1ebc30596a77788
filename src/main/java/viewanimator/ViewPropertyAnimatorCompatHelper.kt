/*
 * Moves and fades a view by interpolating its alpha, x, y and margins from their values at start()
 * towards end values recorded on a Builder, all driven by one ValueAnimator fraction running from
 * 0 to 1. Each setter records one end value, and properties left unset stay null, so the update
 * listener never touches them. Listeners added before start() are attached to the same animator.
 */
package viewanimator

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

/**
 * Animates a view's alpha, centre and margins together over one duration (the map marker
 * containers move and fade with it). Build with [animate], set the end values, then [start].
 */
object ViewPropertyAnimatorCompatHelper {

    @JvmStatic
    fun animate(view: View, durationMs: Long): Builder = Builder(view, durationMs)

    class Builder internal constructor(private val view: View, private val durationMs: Long) {
        // Each end value stays null until its setter runs, and null means that property is not
        // animated.
        private var alpha: Float? = null
        private var centerX: Int? = null
        private var centerY: Int? = null
        private var leftMargin: Int? = null
        private var topMargin: Int? = null
        private val listeners = mutableListOf<Animator.AnimatorListener>()

        fun alpha(value: Float) = apply { alpha = value }
        fun centerX(value: Int) = apply { centerX = value }
        fun centerY(value: Int) = apply { centerY = value }
        fun leftMargin(value: Int) = apply { leftMargin = value }
        fun topMargin(value: Int) = apply { topMargin = value }
        fun addListener(listener: Animator.AnimatorListener) = apply { listeners.add(listener) }

        /** Starts from the view's current values; a zero duration jumps to the end values. */
        fun start(): Animator {
            val startAlpha = view.alpha
            val startX = view.x
            val startY = view.y
            // Margins can animate only with MarginLayoutParams; otherwise params is null, the
            // start margins fall back to 0 and the margin setters have no effect.
            val params = view.layoutParams as? ViewGroup.MarginLayoutParams
            val startLeft = params?.leftMargin ?: 0
            val startTop = params?.topMargin ?: 0
            val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMs)
            animator.addUpdateListener {
                val f = it.animatedFraction
                alpha?.let { a -> view.alpha = startAlpha + (a - startAlpha) * f }
                // The target is a centre, so the view's x ends at the centre minus half the width,
                // read on each frame. For example, centerX 200 and width 40 give a target x of
                // 180, and from startX 100 at f 0.5 the view sits at 140.
                centerX?.let { x -> view.x = startX + (x - view.width / 2f - startX) * f }
                centerY?.let { y -> view.y = startY + (y - view.height / 2f - startY) * f }
                if (params != null && (leftMargin != null || topMargin != null)) {
                    // toInt truncates, so a margin going from 10 to 15 at f 0.5 becomes 12, not
                    // 13.
                    leftMargin?.let { m -> params.leftMargin = (startLeft + (m - startLeft) * f).toInt() }
                    topMargin?.let { m -> params.topMargin = (startTop + (m - startTop) * f).toInt() }
                    // Reassigning layoutParams makes the view lay out again, so the changed
                    // margins take effect on this frame.
                    view.layoutParams = params
                }
            }
            // Listeners are attached before start() so that they also receive onAnimationStart.
            listeners.forEach { animator.addListener(it) }
            animator.start()
            return animator
        }
    }
}
