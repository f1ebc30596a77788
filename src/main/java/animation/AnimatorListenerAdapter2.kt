/*
 * Base Animator listener whose four callbacks do nothing; restartOnEnd subclasses it and overrides
 * only onAnimationEnd.
 */
package animation

import android.animation.Animator

/**
 * No-op implementations of [Animator.AnimatorListener] methods.
 */
open class AnimatorListenerAdapter2 : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
