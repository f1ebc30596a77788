/*
 * Attaches a bottom button bar to a screen and slides it in and out. The factory walks up from a
 * given view to pick a host container, then wraps a DualButtonLayout that serves as both the
 * attached view and the button API. show adds the view when it is detached and animates it in once
 * it has a layout, and hide animates it out and then removes it. The shared BottomButtonsBehavior
 * instance drives both animations, and its state is read to decide whether hiding can skip the
 * animation.
 */
package bottombuttons

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.core.view.setVisibleState
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.main.mainfragment.trackingorder.view.bottombutton.BottomButtonsBehavior

/**
 * 1. Create: [BottomButtonsHost.create]
 * 2. Show: [BottomButtonsHost.show]
 * 3. Hide: [BottomButtonsHost.hide]
 */
class BottomButtonsHost private constructor(
    private val parent: ViewGroup,
    private val view: View,
    private val layout: DualButtonView
) {

    /**
     * One behavior per host, attached to the view's layout params in show and used by both
     * animateIn and animateOut.
     */
    private val behavior = BottomButtonsBehavior()

    fun setPrimaryButtonText(text: CharSequence) = layout.setFirstButtonText(text)
    fun setPrimaryButtonClickListener(onClick: () -> Unit) = layout.setFirstButtonClickListener(onClick)
    fun setPrimaryButtonState(state: ButtonComponent.ButtonState) = layout.setFirstButtonState(state)

    fun hide() {
        // Hiding a bar that is not attached does nothing, so hide can be called repeatedly or
        // before show.
        if (view.parent == null) {
            return
        }
        // state 1: remove without animating
        if (behavior.state == 1) {
            removeFromParent()
        } else {
            animateOut()
        }
    }

    fun show() {
        // stays invisible until the show animation starts
        view.visibility = View.INVISIBLE

        // addView throws if the view already has a parent, so a second show call only re-runs the
        // animation.
        if (view.parent == null) {
            parent.addView(view)
        }
        (view.layoutParams as? CoordinatorLayout.LayoutParams)?.let { lp ->
            lp.gravity = Gravity.BOTTOM
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.behavior = behavior
            view.layoutParams = lp
        }

        // The show animation needs the view's measured size, so a view that has not been laid out
        // yet waits for its first layout pass.
        if (view.isLaidOut) {
            animateIn()
        } else {
            // Wait for view layout
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removing the listener first makes the animation start only once, not on
                    // every later layout change.
                    v.removeOnLayoutChangeListener(this)
                    animateIn()
                }
            })
        }
    }

    private fun animateIn() {
        behavior.show(
            view,
            onAnimationStartListener = {
                view.setVisibleState(true)
            }
        )
    }

    private fun animateOut() {
        // Captured by both callbacks, so a cancelled hide, for example one interrupted by a new
        // show, leaves the view attached.
        var isCancelled = false
        behavior.hide(
            view,
            onAnimationEndListener = {
                // Skip removal if the animation was cancelled
                if (!isCancelled) {
                    removeFromParent()
                }
            },
            onAnimationCancelListener = {
                isCancelled = true
            }
        )
    }

    private fun removeFromParent() {
        parent.removeView(view)
    }

    enum class LayoutType {
        ONE,
        VERTICAL,
        HORIZONTAL
    }

    companion object Factory {

        /**
         * Returns the nearest CoordinatorLayout at or above from; failing that, the last
         * FrameLayout met on the way up. For a view inside FrameLayout A inside FrameLayout B with
         * no coordinator, it returns B. It returns null when neither exists.
         */
        private fun findCoordinatorParent(from: View?): ViewGroup? {
            var parent: ViewGroup? = null

            var view = from
            while (view != null) {
                if (view is CoordinatorLayout) {
                    return view
                }
                if (view is FrameLayout) {
                    parent = view
                }
                view = view.parent as? View
            }

            return parent
        }

        /**
         * Throws IllegalStateException when no container is found. The same layout object is
         * passed as both the view to attach and the DualButtonView that the button setters forward
         * to.
         */
        private fun createInternal(from: View, type: LayoutType): BottomButtonsHost {
            val coordinatorParent = findCoordinatorParent(from)
                ?: error("No suitable parent found from the given view")

            val layout = when (type) {
                LayoutType.ONE -> DualButtonLayout(from.context)
                else -> DualButtonLayout(from.context)
            }

            return BottomButtonsHost(
                parent = coordinatorParent,
                view = layout,
                layout = layout
            )
        }

        fun create(from: View, type: LayoutType) = createInternal(from, type)
    }
}
