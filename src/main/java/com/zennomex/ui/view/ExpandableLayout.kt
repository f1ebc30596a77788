/*
 * A FrameLayout that shows a fraction, between 0 and 1, of its measured width or height and can
 * animate that fraction with an optional alpha fade. Setting expansion derives the state, toggles
 * visibility and requests layout, and onMeasure then trims the measured size. animateTo drives
 * that setter through a ValueAnimator, and an ExpansionListener settles the final state and value
 * unless the animation was cancelled. Save and restore keep only 0 or 1, taken from isExpanded.
 */
package com.zennomex.ui.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.FrameLayout
import app.torsatro.StyleableAttrs
import kotlin.math.roundToInt

class ExpandableLayout(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    interface OnExpansionUpdateListener

    companion object {
        private const val STATE_COLLAPSED = 0
        private const val STATE_COLLAPSING = 1
        private const val STATE_EXPANDING = 2
        private const val STATE_EXPANDED = 3
        const val HORIZONTAL = 0
        const val VERTICAL = 1
    }

    private var animator: Animator? = null
    private var duration = 500
    private var interpolator: Interpolator = AccelerateDecelerateInterpolator()
    var state: Int
        private set
    private var animateAlpha = false
    private var currentExpansion: Float = 0f
    var expansion: Float
        get() = currentExpansion
        set(value) {
            // Returning early on an unchanged value means repeated animator frames with the same
            // value cause no relayout.
            if (currentExpansion == value) {
                return
            }
            val delta: Float = value - currentExpansion
            // Endpoints take priority over direction. Going from 0.4 to 1 gives STATE_EXPANDED,
            // and from 0.6 to 0.3 gives STATE_COLLAPSING.
            state = when {
                value == 0f -> STATE_COLLAPSED
                value == 1f -> STATE_EXPANDED
                delta < 0 -> STATE_COLLAPSING
                delta > 0 -> STATE_EXPANDING
                else -> state
            }
            visibility = if (state == STATE_COLLAPSED)
                View.GONE
            else
                View.VISIBLE
            currentExpansion = value
            requestLayout()
        }
    var orientation: Int = HORIZONTAL

    /**
     * An expansion in progress counts as its target, which lets expandOrCollapse ignore requests
     * already heading to the same end.
     */
    val isExpanded: Boolean
        get() = state == STATE_EXPANDED || state == STATE_EXPANDING

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.ExpandableLayout)
            animateAlpha = typedArray.getBoolean(1, false)
            // The default duration is 500 ms, and index 3 chooses an initial expansion of 1 or 0.
            // When attributes are present, orientation defaults to VERTICAL, whereas the
            // property's own default is HORIZONTAL.
            duration = typedArray.getInt(2, 500)
            currentExpansion =
                    if (typedArray.getBoolean(3, false))
                        1F
                    else
                        0F
            orientation = typedArray.getInt(0, VERTICAL)
            typedArray.recycle()
        }
        // The state is derived directly, not through the setter, so construction neither changes
        // visibility nor requests layout.
        state = if (currentExpansion == .0f) STATE_COLLAPSED else STATE_EXPANDED
    }

    fun expandOrCollapse(expand: Boolean, animated: Boolean) {
        if (expand != isExpanded) {
            if (animated) {
                animateTo(if (expand) 1 else 0, animateAlpha)
            } else {
                expansion = if (expand) 1F else 0F
                if (animateAlpha) {
                    alpha = if (expand) 1F else 0F
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (animator != null) {
            // Cancelling marks the listener as cancelled, so the layout stays at its current
            // fraction instead of snapping to the target.
            animator!!.cancel()
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredWidth: Int = measuredWidth
        val measuredHeight: Int = measuredHeight
        val size: Int = if (orientation == HORIZONTAL)
            measuredWidth
        else
            measuredHeight
        // The view is hidden only when it is fully collapsed and its content also measured zero
        // along the chosen axis.
        visibility = if (expansion == .0f && size == 0)
            View.GONE
        else
            View.VISIBLE
        // delta is the part cut off. A height of 200 at expansion 0.3 gives 200 - 60 = 140,
        // leaving 60 pixels.
        val delta = size - (size * expansion).roundToInt()

        when (orientation) {
            HORIZONTAL -> setMeasuredDimension(measuredWidth - delta, measuredHeight)
            else -> setMeasuredDimension(measuredWidth, measuredHeight - delta)
        }
    }

    override fun onRestoreInstanceState(parcelable: Parcelable) {
        val bundle = parcelable as Bundle
        // Only 1 restores as expanded, and any other value restores as collapsed. The setter is
        // bypassed here, so visibility is left to the next onMeasure.
        currentExpansion = bundle.getFloat("key_expansion")
        state = if (currentExpansion == 1F)
            STATE_EXPANDED
        else
            STATE_COLLAPSED
        super.onRestoreInstanceState(bundle.getParcelable("key_super_state"))
    }

    /**
     * Returns a Parcelable containing the source View's super-class state
     * and the View's [expansion].
     *
     * @return a Parcelable containing the source View's state
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val bundle = Bundle()
        // A half-finished animation is saved as its target, and this assignment also rewrites the
        // live value without a relayout.
        currentExpansion = if (isExpanded)
            1F
        else
            0F
        bundle.putFloat("key_expansion", currentExpansion)
        bundle.putParcelable("key_super_state", superState)
        return bundle
    }

    private fun animateTo(expansion: Int, animateAlpha: Boolean) {
        if (animator != null) {
            animator!!.cancel()
        }
        // The animation starts from the current fraction, so an interrupted one continues from
        // where it stopped.
        val valueAnimator: ValueAnimator = ValueAnimator.ofFloat(this.expansion, expansion.toFloat())
        valueAnimator.addUpdateListener { animation: ValueAnimator -> applyAnimatedExpansion(animation) }

        // Alpha always runs from the opposite end to the target: 0 to 1 when expanding, 1 to 0
        // when collapsing, whatever the current alpha.
        val alpha = if (expansion == 0) 1f else 0f
        if (animateAlpha) {
            val alphaAnimator: ObjectAnimator = ObjectAnimator.ofFloat(this, ALPHA, alpha, expansion.toFloat())
            val set = AnimatorSet()
            animator = set
            set.playTogether(valueAnimator, alphaAnimator)
        } else {
            animator = valueAnimator
        }

        // On an AnimatorSet, the interpolator and duration are passed down to both child
        // animators.
        animator?.apply {
            interpolator = this@ExpandableLayout.interpolator
            duration = this@ExpandableLayout.duration.toLong()
            addListener(ExpansionListener(expansion))
            start()
        }
    }

    private fun applyAnimatedExpansion(animation: ValueAnimator) {
        expansion = animation.animatedValue as Float
    }

    fun setExpanded(expand: Boolean) {
        expandOrCollapse(expand, true)
    }

    fun setInterpolator(interpolator: Interpolator) {
        this.interpolator = interpolator
    }

    fun setOnExpansionUpdateListener(listener: OnExpansionUpdateListener) {
    }

    /**
     * Remembering a cancel matters because onAnimationEnd still follows a cancel and must then
     * leave the value where it stopped.
     */
    private inner class ExpansionListener(private val targetExpansion: Int) : Animator.AnimatorListener {

        private var cancelled = false

        override fun onAnimationStart(animation: Animator) {
            // Setting the state at start makes isExpanded report the target from the first frame.
            state = if (targetExpansion == 0)
                STATE_COLLAPSING
            else
                STATE_EXPANDING
        }

        override fun onAnimationEnd(animation: Animator) {
            if (!cancelled) {
                state = if (targetExpansion == 0)
                    STATE_COLLAPSED
                else
                    STATE_EXPANDED
                expansion = targetExpansion.toFloat()
            }
        }

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }
}
