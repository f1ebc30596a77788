/*
 * Gives Animation.AnimationListener empty start and repeat callbacks, so subclasses supply only
 * onAnimationEnd.
 */
package app.animation

import android.view.animation.Animation

abstract class NoOpAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) = Unit
    override fun onAnimationRepeat(animation: Animation) = Unit
}
