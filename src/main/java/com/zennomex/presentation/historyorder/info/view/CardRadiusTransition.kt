/*
 * Builds one 300 ms eased animator that runs from the card radius down to zero. Each transition
 * start fires it, and every frame writes the animated value to the fragment's container view.
 */
package com.zennomex.presentation.historyorder.info.view

import android.animation.ValueAnimator
import android.transition.Transition
import com.zennomex.R
import transition.EmptyTransitionListener
import app.core.resources.UiUtils
import views.CornerRadiusHelper

// Animates the container's corner radius between the card radius and zero, alternating direction on each transition.
class CardRadiusTransition internal constructor(fragment: HistoryOrderInfoFragment) : EmptyTransitionListener() {

    /**
     * Property initializers run in declaration order before the init block, so the animator is
     * built with an end value of 0.
     */
    private var endRadius: Float = 0.0f
    /**
     * True means the next start plays forward, from card radius to zero; each start flips the
     * flag, so the one after it reverses back to the card radius.
     */
    private var expanded: Boolean = true
    private val startRadius: Float
    private val animator: ValueAnimator

    override fun onTransitionStart(transition: Transition) {
        if (expanded) {
            animator.start()
        } else {
            animator.reverse()
        }
        expanded = !expanded
    }

    init {
        this.startRadius = fragment.getStringProvider()
            .getDimension(R.dimen.order_history_card_radius)
        val animator = ValueAnimator.ofFloat(startRadius, endRadius)
        animator.duration = 300
        animator.interpolator = UiUtils.createEaseOutInterpolator()
        // The animator keeps the fragment reachable through this listener for as long as the
        // transition object lives.
        animator.addUpdateListener { valueAnimator -> onAnimationUpdate(fragment, valueAnimator) }
        this.animator = animator
    }

    companion object {
        private fun onAnimationUpdate(
            fragment: HistoryOrderInfoFragment,
            animator: ValueAnimator
        ) {
            // The cast holds because the animator was created with ofFloat.
            CornerRadiusHelper.setCornerRadius(fragment.containerView, animator.animatedValue as Float)
        }
    }
}
