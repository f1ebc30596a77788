/*
 * A blank view whose setHeight animates its layout height to a target over 300 ms, replacing any
 * animation still running.
 */
package com.zennomex.core.ui.curtain

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View

internal class AnimatedHeightSpace @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var animator: ValueAnimator? = null

    fun setHeight(newHeight: Int) {
        this.animator?.cancel()
        // Starts from measuredHeight, so an interrupted animation continues from wherever it
        // stopped rather than jumping back to its old start.
        val animator = ValueAnimator.ofInt(measuredHeight, newHeight).apply {
            duration = 300L
            addUpdateListener {
                layoutParams = layoutParams.apply {
                    this@apply.height = it.animatedValue as Int
                }
            }
        }
        animator.start()
        this.animator = animator
    }
}
