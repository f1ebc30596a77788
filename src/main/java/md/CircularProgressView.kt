/*
 * Draws a circular progress ring: a full track circle with a round-capped arc over it that grows
 * clockwise from the top by currentProgress. Both stroke widths are set in dp and both colors can
 * be changed, and each setter redraws the view.
 */
package md

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.core.resources.ScreenUtils

/**
 * A ring that shows progress (0..1) clockwise from the top over a full-circle track; the loyalty
 * level tabs (app.loyalty.ui.LoyaltyLevelView) lay it over the level card.
 */
class CircularProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.LTGRAY
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.DKGRAY
    }
    private val arcBounds = RectF()

    var progressStrokeWidthDp: Int = 4
        set(value) {
            field = value
            progressPaint.strokeWidth = ScreenUtils.dpToPx(value.toFloat()).toFloat()
            invalidate()
        }

    var progressBackgroundStrokeWidthDp: Int = 4
        set(value) {
            field = value
            trackPaint.strokeWidth = ScreenUtils.dpToPx(value.toFloat()).toFloat()
            invalidate()
        }

    /** Share of the ring that is filled, kept within 0..1. */
    var currentProgress: Float = 0f
        set(value) {
            // Clamping keeps the sweep within one turn: 1.5 becomes 1 (a full ring) and -0.2
            // becomes 0 (no arc).
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    init {
        // Property setters do not run for initializers, so the default 4 dp widths reach the
        // paints only here.
        progressPaint.strokeWidth = ScreenUtils.dpToPx(progressStrokeWidthDp.toFloat()).toFloat()
        trackPaint.strokeWidth = ScreenUtils.dpToPx(progressBackgroundStrokeWidthDp.toFloat()).toFloat()
    }

    fun setProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    fun setProgressBackgroundColor(color: Int) {
        trackPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A stroke is centred on its path, so insetting by half the wider stroke keeps both rings
        // inside the padding; a 4 dp stroke gives a 2 dp inset.
        val inset = maxOf(progressPaint.strokeWidth, trackPaint.strokeWidth) / 2
        arcBounds.set(
            paddingLeft + inset,
            paddingTop + inset,
            width - paddingRight - inset,
            height - paddingBottom - inset
        )
        canvas.drawArc(arcBounds, 0f, 360f, false, trackPaint)
        if (currentProgress > 0f) {
            // A start of -90 degrees is the top, and positive sweeps run clockwise; progress 0.25
            // sweeps 90 degrees, ending at three o'clock.
            canvas.drawArc(arcBounds, -90f, 360f * currentProgress, false, progressPaint)
        }
    }
}
