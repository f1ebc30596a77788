/*
 * Draws a circular voice-input image button centred in a square frame, with two rings of the
 * primary theme color that grow outward from the button's edge and fade while the animation runs.
 * Measurement sizes the inner button from the padding, and each layout refreshes the ring radii
 * from the measured sizes. The shared radii and alphas arrays carry animator values into onDraw.
 * start loops the animation until stop is called, and detaching or hiding the view also ends it
 * and clears the rings.
 */
package com.zennomex.ui.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.appcompat.widget.AppCompatImageButton

import com.zennomex.AppStyleable
import com.zennomex.R
import com.zennomex.core.util.DimensionUtils
import com.zennomex.core.util.FileUtils
import android.animation.AnimatorListenerAdapter as AnimationListener
import com.zennomex.platform.style.ThemeColors

class VoiceInputButton(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    companion object {
        /**
         * Used when no padding attribute is given; converted from density-independent units to
         * pixels once for the class.
         */
        private val defaultPadding = DimensionUtils.dpToPx(16f)
    }

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Holds the four ring animators once buildAnimations first runs from onLayout; before the
     * first layout it has no children.
     */
    private val animatorSet: AnimatorSet = AnimatorSet()
    private val interpolator: Interpolator = FileUtils.createInterpolator()

    private lateinit var button: ImageButton

    /**
     * Index 0 is the first ring and index 1 the second; radii are in pixels and alphas run from 1
     * to 0, both written by animator listeners and read by onDraw.
     */
    private val radii = IntArray(2)
    private val alphas = FloatArray(2)

    private var padding: Int = 0
    private var circleColor: Int
    /**
     * True between start and stop; the end listener checks it to decide whether to restart the
     * set.
     */
    private var running = false

    init {
        circleColor = Color.WHITE
        setWillNotDraw(false) // so that onDraw is called to paint the circles

        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        circleColor = ThemeColors.getPrimaryColor(context)
        // The XML attributes are passed on to the inner button as well, so it receives the
        // attributes given to this view.
        button = AppCompatImageButton(context, attrs)
        button.adjustViewBounds = true
        button.setBackgroundResource(R.drawable.selector_circle_button)
        button.setImageResource(R.drawable.ic_voice_input)

        addView(button)

        // addView gave the button FrameLayout layout parameters, so the cast holds and the button
        // is centred in the frame.
        val lp = button.layoutParams
        (lp as LayoutParams).gravity = Gravity.CENTER

        if (attrs != null) {
            val styledAttrs = context.obtainStyledAttributes(attrs, AppStyleable.VoiceInputButton)
            try {
                // Reads the first attribute of the styleable as a pixel size, falling back to the
                // default padding.
                padding = styledAttrs.getDimensionPixelSize(
                    0,
                    defaultPadding
                )

            } finally {
                styledAttrs.recycle()
            }
        } else {
            padding = defaultPadding
        }
    }

    private fun buildAnimations() {
        // Rings start at the button's edge and end at the frame's edge; for a 160 px frame with a
        // 128 px button they grow from 64 to 80 px.
        val cornerRadiusStart = button.measuredWidth / 2
        val cornerRadiusEnd = measuredWidth / 2
        val built = animatorSet.childAnimations
        // On rebuild only the start and end radii change; the indices follow the playTogether
        // order, so 0 is the first ring's radius animator and 2 the second's.
        if (built.isNotEmpty()) {
            (built[0] as ValueAnimator).setIntValues(cornerRadiusStart, cornerRadiusEnd)
            (built[2] as ValueAnimator).setIntValues(cornerRadiusStart, cornerRadiusEnd)
            return
        }
        val duration = 750L
        val delay = 250L

        val firstCircleRadiusAnimator = ValueAnimator.ofInt(cornerRadiusStart, cornerRadiusEnd)
        firstCircleRadiusAnimator.duration = duration
        firstCircleRadiusAnimator.addUpdateListener { animation ->
            radii[0] = animation.animatedValue as Int
            invalidate()
        }

        val firstCircleAlphaAnimator = ValueAnimator.ofFloat(1f, 0f)
        firstCircleAlphaAnimator.duration = duration
        firstCircleAlphaAnimator.addUpdateListener { animation ->
            alphas[0] = animation.animatedValue as Float
            invalidate()
        }

        val secondCircleRadiusAnimator = ValueAnimator.ofInt(cornerRadiusStart, cornerRadiusEnd)
        secondCircleRadiusAnimator.duration = duration
        // The second ring trails the first by 350 ms, so the two rings appear staggered.
        secondCircleRadiusAnimator.startDelay = 350L
        secondCircleRadiusAnimator.addUpdateListener { animation ->
            radii[1] = animation.animatedValue as Int
            invalidate()
        }

        val secondCircleAlphaAnimator = ValueAnimator.ofFloat(1f, 0f)
        secondCircleAlphaAnimator.duration = duration
        secondCircleAlphaAnimator.startDelay = 350L
        secondCircleAlphaAnimator.addUpdateListener { animation ->
            alphas[1] = animation.animatedValue as Float
            invalidate()
        }

        animatorSet.interpolator = interpolator
        // Listener and animators are added on the first build only; later builds update the radii.
        animatorSet.addListener(object : AnimationListener() {
            override fun onAnimationCancel(animation: Animator) {
                resetValues()
            }

            override fun onAnimationEnd(animation: Animator) {
                // keeps looping while running
                if (running) {
                    animation.start()
                } else {
                    resetValues()
                }
            }
        })
        // The delay applies on every start, including each restart from the end listener.
        animatorSet.startDelay = delay
        animatorSet.playTogether(firstCircleRadiusAnimator, firstCircleAlphaAnimator,
                secondCircleRadiusAnimator, secondCircleAlphaAnimator)
    }

    /**
     * Zero radius and zero alpha leave nothing visible, so the rings vanish after a cancel or a
     * final end.
     */
    private fun resetValues() {
        radii[0] = 0
        radii[1] = 0
        alphas[0] = 0f
        alphas[1] = 0f
        invalidate()
    }

    fun start() {
        running = true
        // Calling this before the first layout starts a set with no animators, since they are only
        // added from onLayout.
        animatorSet.start()
    }

    fun stop() {
        running = false
        // Cancelling calls the cancel listener and then the end listener; running is set false
        // first so the end listener resets instead of restarting.
        animatorSet.cancel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }

    override fun onDraw(canvas: Canvas) {
        // Rings are drawn here, before the child button is drawn in dispatchDraw, so they stay
        // behind it; the one Paint gets each ring's color and alpha in turn.
        for (i in radii.indices) {
            circlePaint.color = FileUtils.withAlpha(circleColor, alphas[i])
            canvas.drawCircle(width * 0.5f, height * 0.5f, radii[i].toFloat(), circlePaint)
        }

        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Animation radii are refreshed after every layout because they depend on the current
        // measured sizes.
        buildAnimations()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the sizes are used, not the spec modes, and the frame becomes a square of the
        // smaller one.
        val wSize = MeasureSpec.getSize(widthMeasureSpec)
        val hSize = MeasureSpec.getSize(heightMeasureSpec)

        val minSize = Math.min(wSize, hSize)

        // the button is smaller than the view by the padding on each side
        var size = minSize - 2 * padding
        // If padding leaves no room, for example a 160 px frame with 100 px padding giving -40,
        // the button takes the whole frame.
        if (size <= 0) {
            size = minSize
        }

        button.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY))
        // A quarter of the button size on each side leaves the icon half the button width; a 128
        // px button gets 32 px on each side and a 64 px icon.
        val halfSize = (size * 0.5f / 2).toInt()
        button.setPadding(halfSize, halfSize, halfSize, halfSize)

        setMeasuredDimension(minSize, minSize)
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        // Clicks are forwarded to the inner button, which covers the clickable area, instead of
        // being set on the frame.
        button.setOnClickListener(l)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Any non-visible state ends the loop so the animation does not keep running while hidden.
        if (visibility != View.VISIBLE) {
            stop()
        }
    }
}
