/*
 * Draws a ring-shaped progress indicator. A full oval in the track colour is drawn underneath, and
 * an arc is drawn on top of it. The arc's sweep angle and colour are held in fields, and two value
 * animators change them. setProgress and setArcColor only update these fields, either directly or
 * by starting an animator whose update listener writes the field and calls invalidate. onDraw
 * reads the fields on the next frame. Both animators are created once and reused, and each call
 * cancels the running animation first.
 */
package com.zennomex.ui.view.informationbubble

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.zennomex.R
import com.zennomex.core.util.ContextDrawableUtils
import android.animation.ArgbEvaluator

/**
 * Круговой индикатор прогресса: рисует дугу поверх кольца-подложки
 * и анимирует угол дуги и её цвет.
 */
class InformationBubbleCircleProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val arcPaint: Paint
    private val trackPaint: Paint
    /**
     * Current arc length in degrees, kept between 0 and 360; a value of 0 draws no visible arc.
     */
    private var sweepAngle: Float = 0f
    private var arcColor: Int = ContextCompat.getColor(context, R.color.info_bubble_counter_progress_green_color)
    private var trackColor: Int = ContextCompat.getColor(context, R.color.component_white)
    private val strokeWidth =
        ContextDrawableUtils.getDimensionPixelSize(context, R.dimen.bs_card_info_bubble_circle_progress_width).toFloat()
    private val halfStrokeWidth = strokeWidth / 2
    private val arcBounds = RectF()
    private var colorAnimator: ValueAnimator
    private var angleAnimator: ValueAnimator

    init {
        arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = this@InformationBubbleCircleProgress.strokeWidth
            color = arcColor
        }
        trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = this@InformationBubbleCircleProgress.strokeWidth
            color = trackColor
        }

        colorAnimator = ValueAnimator().apply {
            duration = 500L
            interpolator = LinearInterpolator()
            addUpdateListener {
                arcColor = it.animatedValue as Int
                invalidate()
            }
        }

        // The values and the duration are supplied on each call in animateAngle, so only the
        // interpolator and the listener are fixed here.
        angleAnimator = ValueAnimator.ofFloat().apply {
            interpolator = LinearInterpolator()
            addUpdateListener {
                sweepAngle = it.animatedValue as Float
                invalidate()
            }
        }
    }

    private fun drawTrack(canvas: Canvas) {
        trackPaint.color = trackColor
        canvas.drawOval(arcBounds, trackPaint)
    }

    fun setProgress(progress: Int, duration: Long? = null) {
        val newProgress = when {
            progress < 0 -> 0
            progress > 100 -> 100
            else -> progress
        }
        // Cancelling leaves sweepAngle at its last animated value, so the next animation starts
        // from the angle currently shown instead of jumping.
        angleAnimator.cancel()
        val newAngle = progressToAngle(newProgress)
        if (duration == null || duration == 0L) {
            sweepAngle = newAngle
            invalidate()
        } else {
            animateAngle(sweepAngle, newAngle, duration)
        }
    }

    /**
     * Maps 0..100 to 0..360 degrees; for example, 25 gives 90 and 100 gives a full circle.
     */
    private fun progressToAngle(progress: Int) = (3.6f * progress)

    override fun onDraw(canvas: Canvas) {
        // A stroked oval is centred on the edge of its bounds, so insetting by half the stroke
        // keeps it inside the view; with an 8 px stroke in a 100×100 view, the oval runs from 4 to
        // 96.
        arcBounds.set(halfStrokeWidth, halfStrokeWidth, width - halfStrokeWidth, height - halfStrokeWidth)
        drawTrack(canvas)
        // Rotating by -90 degrees around the centre moves angle 0 from three o'clock to twelve
        // o'clock, so the arc grows clockwise from the top.
        canvas.rotate(-90f, width / 2f, height / 2f)
        arcPaint.color = arcColor
        canvas.drawArc(arcBounds, 0f, sweepAngle, false, arcPaint)
    }

    fun setArcColor(color: Int) {
        colorAnimator.cancel()
        // Starting from the current arcColor means a change made mid-animation continues from the
        // colour on screen; ArgbEvaluator blends each channel over the fixed 500 ms.
        colorAnimator.setIntValues(arcColor, color)
        colorAnimator.setEvaluator(ArgbEvaluator())
        colorAnimator.start()
    }

    private fun animateAngle(fromValue: Float, toValue: Float, duration: Long) {
        angleAnimator.setFloatValues(fromValue, toValue)
        angleAnimator.duration = duration
        angleAnimator.start()
    }
}
