/*
 * Animates a red arc clockwise from the top until it closes the full circle over `delay`
 * milliseconds. An AnimationListener is told whether the arc completed or was stopped early.
 * setDelay must give a positive value before start(), otherwise start() does nothing.
 */
package com.zennomex.feature.scooters.presentation.view.rentbutton

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.zennomex.core.util.DimensionUtils
import com.zennomex.scooters.ColorRes

class RedProgressCircle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Stays 0 until setDelay is called, and start() returns early while it is 0.
     */
    private var delay: Long = 0
    private var listener: AnimationListener? = null
    private var running: Boolean = false
    private var sweepAngle: Float = 0f
    private var animator: ValueAnimator? = null
    private val strokePaint = Paint().apply {
        color = ContextCompat.getColor(context, ColorRes.component_red)
        strokeWidth = DimensionUtils.dp(4f)
        style = Paint.Style.STROKE
        flags = Paint.ANTI_ALIAS_FLAG
    }
    val rect = RectF()

    fun start() {
        if (delay <= 0) return
        running = true
        // Insets the rect by half a stroke so the arc stays inside the bounds; with a 4 dp stroke
        // that is 2 dp on each side. It uses the current width and height, so the view must
        // already be laid out.
        rect.set(strokePaint.strokeWidth / 2,
            strokePaint.strokeWidth / 2,
            width - strokePaint.strokeWidth / 2,
            height - strokePaint.strokeWidth / 2)
        // Cancels any earlier run so that repeated start() calls never drive two animators at
        // once.
        animator?.cancel()
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = delay
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener {
            // Ignores frames that arrive after stop() has cleared running.
            if (!running) return@addUpdateListener
            val value = it.animatedValue as Float
            sweepAngle = FULL_ANGLE * value
            invalidate()
            // A linear 0→1 run ends exactly at 1f, so this fires once, on the last frame. running
            // stays true afterwards, which leaves the full circle drawn until stop().
            if (value == END_VALUE) listener?.onComplete()
        }
        animator.start()
        this.animator = animator
    }

    fun stop() {
        // After completion sweepAngle is 360, so a stop() then does not report an interruption.
        if (running && sweepAngle < 360f) listener?.onInterrupted()
        running = false
        animator?.cancel()
        invalidate()
    }

    fun setEndListener(endListener: AnimationListener) {
        listener = endListener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 270° is the 12 o'clock position, because Android measures angles clockwise starting from
        // 3 o'clock.
        if (running) canvas.drawArc(rect, 270f, sweepAngle, false, strokePaint)
        else canvas.drawColor(Color.TRANSPARENT)
    }

    fun setDelay(delay: Long) {
        if (delay <= 0) throw IllegalArgumentException("Press Delay must be more than zero. Current value: $delay")
        this.delay = delay
    }

    interface AnimationListener {
        fun onComplete()
        fun onInterrupted()
    }

    private companion object {
        const val FULL_ANGLE = 360f
        const val END_VALUE = 1f
    }
}
