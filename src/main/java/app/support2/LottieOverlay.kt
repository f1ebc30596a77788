package app.support2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.layout.RawResIds
import com.airbnb.lottie.LottieAnimationView

/**
 * Managing logic of showing overlay animation above content
 */
internal class LottieOverlay private constructor(
    private val animationView: LottieAnimationView,
    private val container: ViewGroup,
) {

    /**
     * Shows animation above content within container.
     * Once animation is finished and animation view is detached from its parent,
     * calls [onAnimationEnd] listener. If animation view was already attached to parent,
     * method does nothing and [onAnimationEnd] is not called
     *
     * @param onAnimationEnd listens for animation play end and animation view removal
     */
    fun show(onAnimationEnd: (() -> Unit)? = null) {
        // An attached view means an animation is already running; showing again is skipped and the
        // new callback is dropped.
        if (animationView.parent != null) return
        // The view must be added before updating params, since its layout params are only set once
        // it has a parent.
        container.addView(animationView)
        updateLayoutParams()
        playAndRemove(onAnimationEnd)
    }

    /**
     * Sets bottom center aligned gravity to [animationView] layout params
     *
     */
    private fun updateLayoutParams() {
        val layoutParams = animationView.layoutParams
        if (layoutParams is CoordinatorLayout.LayoutParams) {
            // Both branches set the same gravity because the two layout param types share no
            // common gravity field.
            layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }
        if (layoutParams is FrameLayout.LayoutParams) {
            layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }
        // Reassigning the params requests a new layout so the gravity takes effect.
        animationView.layoutParams = layoutParams
    }

    /**
     * Starts animation and then removes it from its parent within listeners
     *
     * @param endListener listener for animation end and parent detachment
     */
    private fun playAndRemove(endListener: (() -> Unit)?) {
        // A new listener is added on every show and removes itself once the animation ends.
        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animationView.removeAnimatorListener(this)
                // Removing the view first clears the parent, so show can run again from inside the
                // callback.
                container.removeView(animationView)
                endListener?.invoke()
            }
        }
        animationView.addAnimatorListener(listener)
        animationView.playAnimation()
    }

    /**
     * Singleton factory for creating [LottieOverlay] objects
     *
     */
    companion object OverlayFactory {

        /**
         * Creates [LottieOverlay] from given [view]
         *
         * @param view view from which first suitable container is looked up
         * @return new instance of [LottieOverlay]
         */
        fun create(view: View): LottieOverlay {
            // Fails fast when no FrameLayout or CoordinatorLayout is found among the view's
            // ancestors.
            val container = findSuitableParent(view)
                ?: error("No suitable parent found from the given view")

            val animationView = LottieAnimationView(view.context).apply {
                setAnimation(RawResIds.animation)
                // Crops to fill the container while keeping the animation's aspect ratio.
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            return LottieOverlay(animationView, container)
        }

        /**
         * Finds suitable parent container, which will be used to keep [LottieAnimationView].
         * Ideally it is [CoordinatorLayout].
         * If not found, [FrameLayout] will be used.
         * Works if called after inflation finished
         *
         * @param view view from which first suitable view is looked up
         * @return [ViewGroup] of [FrameLayout] or [CoordinatorLayout] type or null,
         * if nothing is found
         */
        private fun findSuitableParent(view: View): ViewGroup? {
            var viewParent: View? = view
            var suitableViewGroup: ViewGroup? = null
            // The given view itself is checked first, then each ancestor.
            do {
                when (viewParent) {
                    is CoordinatorLayout -> return viewParent
                    is FrameLayout -> suitableViewGroup = viewParent
                }
                // Stops at the first parent that is not a View, such as the view root.
                viewParent = viewParent?.parent as? View
            } while (viewParent != null)
            return suitableViewGroup
        }
    }
}
