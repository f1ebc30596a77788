/*
 * Draws a white ring outline that fills clockwise from the top to show progress. setProgress turns
 * a percentage into a sweep angle. It either sets the angle at once or runs a ValueAnimator whose
 * updates store the angle and redraw. onDraw only reads the stored angle.
 */
package com.zennomex.presentation.main.mainfragment.networkpanel.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import app.core.resources.ScreenUtils

class CircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // The companion name is spelled out because inside apply a bare strokeWidth would mean the
        // Paint's own property.
        strokeWidth = CircleProgressView.strokeWidth
        color = Color.WHITE
    }
    private val arcBounds = RectF()
    /**
     * The stroke is centred on the arc path, so insetting by half its width keeps it inside the
     * view. For example, a 6px stroke gives a 3px inset.
     */
    private val inset = strokeWidth / 2
    /**
     * This holds the sweep in degrees, from 0 to 360, and not the percentage.
     */
    private var progress = 0F
    private var animator: ValueAnimator

    init {
        // The animator has no values here; setProgress sets the start and end before each run.
        animator = ValueAnimator.ofFloat().apply {
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
        }
    }

    /**
     * [progress] is a percentage (0..100), drawn as a sweep of 3.6 degrees per point. With a
     * duration the ring animates from its current sweep; without one it jumps.
     */
    fun setProgress(progress: Int, animationDurationMillis: Long?) {
        // A running animation is cancelled first so its updates cannot overwrite the new value.
        // For example, 25 gives 90 degrees, and a later 50 with a duration animates from 90 to
        // 180.
        animator.cancel()
        val sweep = progress * 360F / 100
        if (animationDurationMillis == null) {
            this.progress = sweep
            invalidate()
        } else {
            animator.setFloatValues(this.progress, sweep)
            animator.duration = animationDurationMillis
            animator.start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The bounds are recomputed on every draw, so a size change is picked up.
        arcBounds.apply {
            set(
                inset, inset,
                width - inset, height - inset
            )
        }

        // Start the arc at the top of the circle
        canvas.rotate(
            -90f,
            width / 2f,
            height / 2f
        )

        // useCenter is false, so only the outline is stroked and no wedge to the centre is drawn.
        canvas.drawArc(
            arcBounds,
            0F,
            progress,
            false,
            paint
        )
    }

    private companion object {
        val strokeWidth = ScreenUtils.dpToPx(3F).toFloat()
    }
}
