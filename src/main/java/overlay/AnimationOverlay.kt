/*
 * Plays a one-shot Lottie animation over an existing screen. create finds a host container among
 * the given view's ancestors. show adds the animation view there, pins it to the bottom centre,
 * plays it, and removes it when it ends. Because the view is detached after each run, the same
 * overlay can be shown again; a call made while it is still attached does nothing.
 */
package overlay

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import animations.AnimationResources
import com.airbnb.lottie.LottieAnimationView

class AnimationOverlay private constructor(
    private val animationView: LottieAnimationView, private val container: ViewGroup
) {

    /**
     * Only CoordinatorLayout and FrameLayout params take a gravity here. The params object is
     * assigned back so the view lays itself out with the change.
     */
    private fun applyBottomGravity() {
        val params = animationView.layoutParams
        if (params is CoordinatorLayout.LayoutParams) {
            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }
        if (params is FrameLayout.LayoutParams) {
            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }
        animationView.layoutParams = params
    }

    private fun playAndRemoveOnEnd(onAnimationEnd: (() -> Unit)?) {
        // The listener removes itself before detaching the view, so a later show, which adds a new
        // listener, does not trigger this one again.
        animationView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animationView.removeAnimatorListener(this)
                container.removeView(animationView)
                onAnimationEnd?.invoke()
            }
        })
        animationView.playAnimation()
    }

    fun show(onAnimationEndListener: (() -> Unit)? = null) {
        // Still attached means an animation is in progress, so a second show is ignored and its
        // callback never runs.
        if (animationView.parent != null) return

        container.addView(animationView)
        // Must follow addView, which gives the view layout params of the container's type; before
        // that the new view has none.
        applyBottomGravity()
        playAndRemoveOnEnd(onAnimationEndListener)
    }


    companion object Factory {

        // Walks up the hierarchy: the first CoordinatorLayout wins, otherwise the topmost FrameLayout
        private fun findParentViewGroup(view: View?): ViewGroup? {
            var currentView = view
            var suitableParent: ViewGroup? = null
            // Starts with the view itself. A view inside a FrameLayout inside a CoordinatorLayout
            // yields the CoordinatorLayout. With only FrameLayouts above it, the outermost one
            // wins, because each later match overwrites suitableParent.
            do {
                if (currentView is CoordinatorLayout) return currentView
                if (currentView is FrameLayout) suitableParent = currentView
                val gparent = currentView?.parent
                currentView = if (gparent is View) gparent else null
            } while (currentView != null)
            return suitableParent
        }

        fun create(view: View): AnimationOverlay {
            // Throws when neither a CoordinatorLayout nor a FrameLayout is found on the way up.
            val container = findParentViewGroup(view)
                ?: throw IllegalStateException("No suitable parent found from the given view")

            // The animation view is created detached; show attaches it to the container found
            // above.
            val lottieAnimationView = LottieAnimationView(view.context).apply {
                setAnimation(AnimationResources.overlayAnimation)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }

            return AnimationOverlay(lottieAnimationView, container)
        }
    }
}
