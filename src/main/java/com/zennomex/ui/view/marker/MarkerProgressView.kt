/*
 * Draws a disc made of layered concentric circles and animates them in a loop. onMeasure derives
 * the outer radius and the dot radius. The first changed onLayout builds one AnimatorSet whose
 * listeners write blendFraction and circleRadii and invalidate, and onDraw paints from those
 * values. The set restarts itself at each end only while attached is true. onAttachedToWindow,
 * onDetachedFromWindow and setVisibility set that flag and start or end the set.
 */
package com.zennomex.ui.view.marker

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import animation.AnimatorListenerAdapter2
import app.torsatro.StyleableAttrs
import app.core.resources.UiUtils

class MarkerProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val DEFAULT_MAIN_COLOR = Color.BLACK
        private const val DEFAULT_ADDITIONAL_COLOR = Color.WHITE
    }

    private var width = 0f
    private var height = 0f

    private var radius = 0f
    private var dotRadius = 0f

    /**
     * Alpha fraction used for the inner dot overlay, animated up and then back down on each loop.
     */
    private var blendFraction = 0f
    private var animatorSet: AnimatorSet? = null

    /**
     * Gate for the self-restart; it is true only while attached to a window and not hidden through
     * setVisibility.
     */
    private var attached = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var mainColor = DEFAULT_MAIN_COLOR
    private var additionalColor = DEFAULT_ADDITIONAL_COLOR

    /**
     * Index 0 is the additional-colour ring, index 1 the main-colour circle drawn over it.
     */
    private val circleRadii = FloatArray(2)

    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, StyleableAttrs.MarkerProgressView)
            try {
                // Index 1 is the main colour and index 0 the additional colour.
                mainColor = array.getColor(
                    1,
                    DEFAULT_MAIN_COLOR
                )
                additionalColor = array.getColor(
                    0,
                    DEFAULT_ADDITIONAL_COLOR
                )
            } finally {
                array.recycle()
            }
        }
    }

    private fun startAnimations() {
        val appearAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 100L
            addUpdateListener {
                blendFraction = (it.animatedValue as Float)
                invalidate()
            }
        }

        val (dotExpandAnimator, insideCircleSplitAnimator, pushAnimator) = run {
            // Halfway between the dot and the outer radius: with radius 30 and dot 10 it is 20.
            val interpolatedAndroidRadius = dotRadius + (radius - dotRadius) * 0.5f
            val dotExpandAnimator = ValueAnimator.ofFloat(dotRadius, radius).apply {
                duration = 40L
                startDelay = 140L
                addUpdateListener {
                    circleRadii[0] = it.animatedValue as Float
                    invalidate()
                }
            }
            val insideCircleSplitAnimator = ValueAnimator.ofFloat(dotRadius, interpolatedAndroidRadius).apply {
                duration = 40L
                startDelay = 140L
                addUpdateListener {
                    circleRadii[1] = it.animatedValue as Float
                    invalidate()
                }
            }
            // Grows the main circle from that midpoint to the full radius, covering the
            // additional-colour ring.
            val pushAnimator = ValueAnimator.ofFloat(interpolatedAndroidRadius, radius).apply {
                duration = 20L
                startDelay = 10L
                addUpdateListener {
                    circleRadii[1] = it.animatedValue as Float
                    invalidate()
                }
            }
            Triple(dotExpandAnimator, insideCircleSplitAnimator, pushAnimator)
        }

        val disappearAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 40L
            startDelay = 140L
            addUpdateListener {
                blendFraction = (it.animatedValue as Float)
                invalidate()
            }
        }

        // Order: the dot fades in, then the ring expands, the main circle splits out and the dot
        // fades at the same time, and finally the main circle pushes out to the edge.
        animatorSet = AnimatorSet().apply {
            duration = 310L
            addListener(object : AnimatorListenerAdapter2() {
                override fun onAnimationEnd(animation: Animator) {
                    if (attached) {
                        // Restarts the whole set at each end for as long as the view stays
                        // attached, which forms the loop.
                        animation.start()
                    }
                }
            })
            playSequentially(
                appearAnimator,
                AnimatorSet().apply {
                    playTogether(dotExpandAnimator, insideCircleSplitAnimator, disappearAnimator)
                    duration = 40L
                },
                pushAnimator
            )
        }.also {
            // When not attached, the set is only built here. It starts later on attach or from
            // setVisibility(VISIBLE).
            if (attached) {
                it.start()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        // The set is null before the first layout, so this only resumes a loop that has already
        // been built.
        if (visibility == View.VISIBLE && animatorSet?.isRunning != true) {
            animatorSet?.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the loop after the pass that is running ends.
        attached = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = mainColor
        // Drawn back to front, so each circle covers the one before: full main disc, additional
        // ring, main circle, then the dot overlay.
        canvas.drawCircle(width * 0.5f, height * 0.5f, radius, paint)
        paint.color = additionalColor
        canvas.drawCircle(width * 0.5f, height * 0.5f, circleRadii[0], paint)
        paint.color = mainColor
        canvas.drawCircle(width * 0.5f, height * 0.5f, circleRadii[1], paint)
        // Colour for the dot comes from UiUtils.withAlpha with blendFraction.
        paint.color = UiUtils.withAlpha(additionalColor, blendFraction)
        canvas.drawCircle(width * 0.5f, height * 0.5f, dotRadius, paint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (changed) {
            // Built once, after onMeasure has set the radii; the animator ranges keep the radius
            // and dotRadius from this moment, and later measures do not rebuild them.
            if (animatorSet == null) {
                startAnimations()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        width = measuredWidth.toFloat()
        height = measuredHeight.toFloat()
        // Fits the largest circle in the shorter side: for 60 by 40 the radius is 20 and the dot
        // about 6.67.
        radius = minOf(width, height) * 0.5f
        dotRadius = radius / 3
    }

    fun setAdditionalColor(color: Int) {
        // No invalidate here; the new colour shows on the next onDraw, which a running loop soon
        // triggers.
        this.additionalColor = color
    }

    fun setMainColor(color: Int) {
        this.mainColor = color
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            // Showing allows the loop to restart only while the view is attached to a window.
            attached = isAttachedToWindow
            if (animatorSet?.isRunning != true) {
                animatorSet?.start()
            }
        } else {
            // Cleared before end() so the end listener sees false and does not restart the loop.
            attached = false
            if (animatorSet?.isRunning == true) {
                animatorSet?.end()
            }
        }
    }
}
