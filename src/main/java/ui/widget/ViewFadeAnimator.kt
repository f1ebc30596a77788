/*
 * Shows or hides a view by animating its alpha, holding the view only weakly so nothing happens
 * once it is gone. setVisible calls fadeIn or fadeOut. Each first cancels any running animation
 * and continues from the current alpha, so the duration scales with the distance left. Fading out
 * ends by setting the view GONE. Fading in a view that is not VISIBLE makes it VISIBLE at alpha 0
 * when the animation starts.
 */
package ui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import animation.AnimatorListenerAdapter2
import java.lang.ref.WeakReference

class ViewFadeAnimator(target: View, private val animationDuration: Long = 200L) {

    private val targetRef = WeakReference(target)

    private val target: View?
        get() = targetRef.get()

    private var animator: ValueAnimator? = null

    private fun fadeOut() {
        cancelAnimation()
        val target = this.target ?: return
        // A view that is not VISIBLE is left untouched, so hiding twice does nothing.
        if (target.visibility == View.VISIBLE) {
            val animator = ValueAnimator.ofFloat(target.alpha, 0f)
            // Example: at alpha 0.5 with the default 200 ms, the fade runs 100 ms; from fully
            // opaque it takes the whole duration.
            animator.duration = (animationDuration * target.alpha).toLong()

            animator.addListener(object : AnimatorListenerAdapter2() {
                override fun onAnimationCancel(animation: Animator) {
                    // Android calls onAnimationEnd after a cancel too. Removing the listeners here
                    // stops a cancelled fade-out from setting GONE on a view that a newer fadeIn
                    // is bringing back.
                    animation.removeAllListeners()
                }

                override fun onAnimationEnd(animation: Animator) {
                    target.visibility = View.GONE
                }
            })
            animator.addUpdateListener { target.alpha = it.animatedValue as Float }
            animator.start()
            this.animator = animator
        }
    }

    private fun fadeIn() {
        cancelAnimation()
        val target = this.target ?: return
        if (target.visibility == View.VISIBLE) {
            val animator = ValueAnimator.ofFloat(target.alpha, 1f)
            animator.duration = (animationDuration * (1f - target.alpha)).toLong()
            animator.addUpdateListener { target.alpha = it.animatedValue as Float }
            animator.addListener(object : AnimatorListenerAdapter2() {
                override fun onAnimationCancel(animation: Animator) {
                    animation.removeAllListeners()
                }
            })
            animator.start()
            this.animator = animator
        } else {
            // From a hidden view the fade always starts at 0 and runs the full duration, whatever
            // alpha the view had before.
            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.duration = animationDuration
            animator.addListener(object : AnimatorListenerAdapter2() {
                override fun onAnimationCancel(animation: Animator) {
                    animation.removeAllListeners()
                }

                override fun onAnimationStart(animation: Animator) {
                    target.alpha = 0f
                    target.visibility = View.VISIBLE
                }
            })
            animator.addUpdateListener { target.alpha = it.animatedValue as Float }
            animator.start()
            this.animator = animator
        }
    }

    fun cancelAnimation() {
        animator?.cancel()
        animator = null
    }

    fun setVisible(visible: Boolean) {
        if (visible) {
            fadeIn()
        } else {
            fadeOut()
        }
    }
}
