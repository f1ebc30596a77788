/*
 * Draws a full circular track with a progress arc on top that starts at the top and runs
 * clockwise. setProgress clamps the percent, turns it into degrees, and either sets sweepAngle at
 * once or animates it with sweepAnimator. setArcColor animates progressColor toward a new colour
 * over 500 ms. Each animator's update listener writes its field and calls invalidate, so onDraw
 * paints the current angle and colour on every frame.
 */
package com.zennomex.core.ui.informationbubble

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import mvp.ColorIds
import app.core.mvp.DimensIds
import app.core.resources.getDimensionPixelSize3
import colors.UiColors
import android.animation.ArgbEvaluator

class InformationBubbleCircleProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progressColor: Int = ContextCompat.getColor(context, ColorIds.circleProgress)
    private var trackColor: Int = ContextCompat.getColor(context, UiColors.circleProgressTrack)
    private var sweepAngle: Float = 0f
    private val strokeWidth: Float = context.getDimensionPixelSize3(DimensIds.circleProgressStroke).toFloat()
    private val halfStrokeWidth: Float = strokeWidth / 2f

    private val progressPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@InformationBubbleCircleProgress.strokeWidth
        color = progressColor
    }

    private val trackPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@InformationBubbleCircleProgress.strokeWidth
        color = trackColor
    }

    private val arcBounds = RectF()

    /**
     * Turns a percent into degrees: 100 gives 360 and 25 gives 90.
     */
    private fun toSweepAngle(progress: Int): Float {
        return progress * 3.6f
    }

    private fun drawTrack(canvas: Canvas) {
        trackPaint.color = trackColor
        canvas.drawOval(arcBounds, trackPaint)
    }

    private fun animateSweep(startSweepAngle: Float, endSweepAngle: Float, animationDurationMillis: Long) {
        sweepAnimator.setFloatValues(startSweepAngle, endSweepAngle)
        sweepAnimator.duration = animationDurationMillis
        sweepAnimator.start()
    }

    fun setProgress(progress: Int, animationDurationMillis: Long? = null) {
        // The clamp means -5 draws no arc and 150 draws a full circle.
        val normalizedProgress = when {
            progress < 0 -> 0
            progress > 100 -> 100
            else -> progress
        }
        // Cancelling first stops a running animation from overwriting the new angle on its next
        // frame.
        sweepAnimator.cancel()

        val sweepAngle = toSweepAngle(normalizedProgress)
        // A null or zero duration jumps straight to the target angle. Otherwise the animation
        // starts from the angle currently shown, which may be partway through an earlier
        // animation, because cancel leaves sweepAngle where it stopped.
        if (animationDurationMillis == null || animationDurationMillis == 0L) {
            this.sweepAngle = sweepAngle
            invalidate()
        } else {
            animateSweep(this.sweepAngle, sweepAngle, animationDurationMillis)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is centred on the path, so insetting by half its width keeps it inside the
        // view; a 100 px view with an 8 px stroke gives bounds from 4 to 96. The bounds are
        // recomputed on each draw, so size changes are picked up.
        arcBounds.set(halfStrokeWidth, halfStrokeWidth, width - halfStrokeWidth, height - halfStrokeWidth)
        drawTrack(canvas)
        progressPaint.color = progressColor
        canvas.rotate(-90f, width / 2f, height / 2f) // rotate circle at 90°, to start from the top
        // A positive sweep runs clockwise from angle 0, which the rotation has moved to the top.
        canvas.drawArc(arcBounds, 0f, sweepAngle, false, progressPaint)
    }

    private val colorAnimator: ValueAnimator = ValueAnimator().apply {
        duration = 500L
        interpolator = LinearInterpolator()
        addUpdateListener { updateColor(this@InformationBubbleCircleProgress, it) }
    }

    fun setArcColor(color: Int) {
        colorAnimator.cancel()
        // Starts from the colour currently drawn, so a second call during a transition continues
        // from the in-between colour. ArgbEvaluator blends each channel separately.
        colorAnimator.setIntValues(progressColor, color)
        colorAnimator.setEvaluator(ArgbEvaluator.getInstance())
        colorAnimator.start()
    }
    private val sweepAnimator: ValueAnimator = ValueAnimator.ofFloat().apply {
        interpolator = LinearInterpolator()
        addUpdateListener { updateSweep(this@InformationBubbleCircleProgress, it) }
    }

    /**
     * The listeners store the animated value and invalidate the view, which makes onDraw repaint
     * with it.
     */
    private companion object {

        private fun updateSweep(progress: InformationBubbleCircleProgress, animator: ValueAnimator) {
            progress.sweepAngle = animator.animatedValue as Float
            progress.invalidate()
        }

        private fun updateColor(progress: InformationBubbleCircleProgress, animator: ValueAnimator) {
            progress.progressColor = animator.animatedValue as Int
            progress.invalidate()
        }
    }
}
