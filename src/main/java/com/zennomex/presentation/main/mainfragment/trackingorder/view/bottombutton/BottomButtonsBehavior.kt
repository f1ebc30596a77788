/*
 * Slides a CoordinatorLayout child out of view while nested vertical scrolling moves the content
 * forward, and slides it back when the scroll reverses. Each layout pass stores how far the child
 * must move to leave the screen. Scroll callbacks, or outside callers, invoke hide and show. Both
 * cancel any running animation, record the new state, and start a translation animation through
 * animateTranslation. The listener passes start, end and cancel events to the callers' lambdas and
 * forgets the animator once it ends.
 */
package com.zennomex.presentation.main.mainfragment.trackingorder.view.bottombutton

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.Interpolator
import androidx.annotation.IntDef
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.animation.PathInterpolatorCompat

/**
 * Slides the child out when the content scrolls down and back in when it scrolls up.
 */
class BottomButtonsBehavior : CoordinatorLayout.Behavior<View> {

    constructor() : super()

    /**
     * This constructor is the one CoordinatorLayout needs to create the behavior from a layout
     * attribute.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    /**
     * Read-only view of currentState, which always holds one of the STATE_ constants.
     */
    val state: Int
        get() = currentState

    @State
    private var currentState = STATE_INITIAL

    /**
     * The second control point's y of 1.25 makes the curve pass its target before settling, so the
     * child overshoots slightly.
     */
    private val interpolator: Interpolator = PathInterpolatorCompat.create(0.25f, 0.1f, -0.08f, 1.25f)
    private var animator: ViewPropertyAnimator? = null
    private var bottomOffset = 0

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {
        // An exact equality check, so only a purely vertical scroll is accepted. Returning false
        // stops all further nested scroll calls for this gesture.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        // Only scroll the target actually consumed counts. A zero delta, such as an overscroll at
        // either end, changes nothing.
        if (dyConsumed > 0) {
            hide(child)
        } else if (dyConsumed < 0) {
            show(child)
        }
    }

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: View,
        layoutDirection: Int
    ): Boolean {
        val layoutParams = child.layoutParams as ViewGroup.MarginLayoutParams
        // For example, a height of 56 px plus a bottom margin of 16 px gives 72 px, enough to push
        // the child fully below its parent's edge. Until the first layout this value is 0.
        bottomOffset = child.measuredHeight + layoutParams.bottomMargin
        return super.onLayoutChild(parent, child, layoutDirection)
    }

    fun hide(
        child: View,
        onAnimationEndListener: (() -> Unit)? = null,
        onAnimationCancelListener: (() -> Unit)? = null
    ) {
        // Repeated scroll events during hiding return here, so the running animation is not
        // restarted.
        if (currentState == STATE_HIDING) {
            return
        }
        animator?.let {
            it.cancel()
            child.clearAnimation()
        }
        currentState = STATE_HIDING
        animateTranslation(
            child = child,
            targetTranslationY = bottomOffset,
            onAnimationStartListener = null,
            onAnimationEndListener = onAnimationEndListener,
            onAnimationCancelListener = onAnimationCancelListener
        )
    }

    fun show(child: View, onAnimationStartListener: (() -> Unit)? = null) {
        if (currentState == STATE_SHOWING) {
            return
        }
        animator?.let {
            it.cancel()
            child.clearAnimation()
        }
        // In the initial state the child is not yet translated, so it is first placed off screen
        // and then slides up instead of staying still.
        if (currentState == STATE_INITIAL) {
            child.translationY = bottomOffset.toFloat()
        }
        currentState = STATE_SHOWING
        animateTranslation(
            child = child,
            targetTranslationY = 0,
            onAnimationStartListener = onAnimationStartListener
        )
    }

    private fun animateTranslation(
        child: View,
        targetTranslationY: Int,
        onAnimationStartListener: (() -> Unit)? = null,
        onAnimationEndListener: (() -> Unit)? = null,
        onAnimationCancelListener: (() -> Unit)? = null
    ) {
        // A view has a single ViewPropertyAnimator, so setting the listener replaces the one
        // attached by any earlier call.
        animator = child
            .animate()
            .translationY(targetTranslationY.toFloat())
            .setInterpolator(interpolator)
            .setDuration(ANIMATION_DURATION)
            .setListener(
                AnimationListener(
                    onAnimationStartListener = onAnimationStartListener,
                    onAnimationEndListener = onAnimationEndListener,
                    onAnimationCancelListener = onAnimationCancelListener
                )
            )
    }

    private inner class AnimationListener internal constructor(
        private val onAnimationStartListener: (() -> Unit)?,
        private val onAnimationEndListener: (() -> Unit)?,
        private val onAnimationCancelListener: (() -> Unit)?
    ) : AnimatorListenerAdapter() {

        override fun onAnimationStart(animation: Animator) {
            onAnimationStartListener?.invoke()
        }

        override fun onAnimationEnd(animation: Animator) {
            // Clearing the animator means the next hide or show has nothing left to cancel.
            animator = null
            onAnimationEndListener?.invoke()
        }

        override fun onAnimationCancel(animation: Animator) {
            onAnimationCancelListener?.invoke()
            super.onAnimationCancel(animation)
        }
    }

    @IntDef(STATE_INITIAL, STATE_HIDING, STATE_SHOWING)
    @Retention(AnnotationRetention.SOURCE)
    annotation class State

    companion object {

        const val STATE_INITIAL = 0
        const val STATE_HIDING = 1
        const val STATE_SHOWING = 2

        private const val ANIMATION_DURATION = 300L
    }
}
