/*
 * Extensions that start or loop animations only when AnimationSettings reports the system animator
 * duration scale above zero.
 */
package animation

import android.animation.Animator
import android.content.Context
import android.graphics.drawable.Animatable
import android.view.View
import android.view.animation.Animation

fun Animator.restartOnEnd(
    context: Context,
    needRestartPredicate: () -> Boolean = { true }
) {
    // When animations are off, no listener is attached, so the animator never restarts itself.
    if (!AnimationSettings.isAnimationEnabled(context)) {
        return
    }
    addListener(object : AnimatorListenerAdapter2() {
        override fun onAnimationEnd(animation: Animator) {
            if (needRestartPredicate()) animation.start()
        }
    })
}

fun View.startAnimationIfEnabled(animation: Animation) {
    if (AnimationSettings.isAnimationEnabled(context)) startAnimation(animation)
}

fun Animatable.startIfEnabled(context: Context) {
    if (AnimationSettings.isAnimationEnabled(context)) start()
}
