/*
 * Fades a single view in or out by animating its alpha with a ValueAnimator, driven by
 * setVisibleAnimated. Each request first cancels the running animation and then starts from the
 * view's current alpha. Because of this, reversing a fade midway continues smoothly, and its
 * duration shrinks to match the remaining distance. Fading out ends with the view GONE. Fading in
 * a view that is not VISIBLE first makes it visible at alpha 0.
 */
package app.ui2

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import java.lang.ref.WeakReference
import animation.AnimatorListenerAdapter2

class FadeAnimator(target: View, private val animationDuration: Long = 200L) {

    /**
     * Held weakly so this object does not keep the view reachable; every fade does nothing once
     * the view has been collected.
     */
    private val targetRef: WeakReference<View> = WeakReference(target)
    private var animator: ValueAnimator? = null

    /* FadeAnimator */

    private fun getTarget(): View? {
        return targetRef.get()
    }

    private fun fadeOut() {
        cancel()
        getTarget()?.also { target ->
            if (target.visibility == View.VISIBLE) {
                animator = ValueAnimator.ofFloat(target.alpha, 0f).also {
                    // Scaled by the remaining alpha: at alpha 0.5 with the default 200 ms, the
                    // fade-out lasts 100 ms.
                    it.duration = (animationDuration * target.alpha).toLong()
                    it.addListener(HideOnEndListener(target))
                    it.addUpdateListener { updateAlphaOut(target, it) }
                    it.start()
                }
            }
        }
    }

    private fun fadeIn() {
        cancel()
        getTarget()?.also { target ->
            if (target.visibility == View.VISIBLE) {
                animator = ValueAnimator.ofFloat(target.alpha, 1f).also {
                    // At alpha 0.25 with the default 200 ms this gives 150 ms; at alpha 1 the
                    // duration is 0.
                    it.duration = (animationDuration * (1f - target.alpha)).toLong()
                    it.addUpdateListener { updateAlphaIn(target, it) }
                    it.addListener(CancelListener())
                    it.start()
                }
            } else {
                // A view that is not VISIBLE always runs the full duration from 0, since its
                // current alpha is not used.
                animator = ValueAnimator.ofFloat(0f, 1f).also {
                    it.duration = animationDuration
                    it.addListener(ShowOnStartListener(target))
                    it.addUpdateListener { updateAlphaShown(target, it) }
                    it.start()
                }
            }
        }
    }

    fun cancel() {
        animator?.cancel()
        animator = null
    }

    fun setVisibleAnimated(visible: Boolean) {
        if (visible) {
            fadeIn()
        } else {
            fadeOut()
        }
    }

    /* Listeners */

    private class HideOnEndListener(private val view: View) : AnimatorListenerAdapter2() {
        override fun onAnimationCancel(animation: Animator) {
            // Removing listeners during cancel keeps onAnimationEnd from running for this
            // animator, so cancelling a fade-out leaves the view visible instead of GONE.
            animation.removeAllListeners()
        }

        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.GONE
        }
    }

    private class CancelListener : AnimatorListenerAdapter2() {
        override fun onAnimationCancel(animation: Animator) {
            animation.removeAllListeners()
        }
    }

    private class ShowOnStartListener(private val view: View) : AnimatorListenerAdapter2() {
        override fun onAnimationCancel(animation: Animator) {
            animation.removeAllListeners()
        }

        override fun onAnimationStart(animation: Animator) {
            view.alpha = 0f
            view.visibility = View.VISIBLE
        }
    }

    companion object {

        private fun updateAlphaOut(view: View, animation: ValueAnimator) {
            view.alpha = animation.animatedValue as Float
        }

        private fun updateAlphaIn(view: View, animation: ValueAnimator) {
            view.alpha = animation.animatedValue as Float
        }

        private fun updateAlphaShown(view: View, animation: ValueAnimator) {
            view.alpha = animation.animatedValue as Float
        }
    }
}
