/*
 * Draws a ring made of coloured arc segments around the view's centre. setProgressState and
 * setProgressWidth store the segment list and the ring thickness, then request a redraw. onDraw
 * builds one closed annular-sector path per segment and picks its light or dark colour from the
 * current theme. The path, rectangles and paints are fields that are reused on every draw rather
 * than created inside onDraw.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.circlesegmentprogress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.core.resources.DarkModeHelper
import app.core.resources.dpToPx
import app.util.collections.replaceAll
import com.zennomex.feature.loyaltyprogram.domain.entity.profile.Segment
import kotlin.math.cos
import kotlin.math.sin

class CircleSegmentsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private companion object {
        /**
         * Ring thickness in pixels, used until setProgressWidth is called.
         */
        private val DEFAULT_PROGRESS_WIDTH: Int = 4f.dpToPx()
    }

    private val segments = mutableListOf<Segment>()
    private var progressWidth = DEFAULT_PROGRESS_WIDTH

    private val segmentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.TRANSPARENT
    }
    private val outerRect = RectF()
    private val innerRect = RectF()
    private val path = Path()

    /**
     * Both centre coordinates come from width, so the ring is centred only when the view is
     * square, as its parent's square measuring and equal margins make it.
     */
    override fun onDraw(canvas: Canvas) {
        if (segments.isEmpty()) {
            canvas.drawColor(Color.TRANSPARENT)
            return
        }

        segments.forEach { segment ->
            segmentPaint.color =
                if (DarkModeHelper.isDarkThemePreferred(context)) segment.colorDark else segment.colorLight

            // With width 200 and progressWidth 12, the centre is (100, 100), the outer radius is
            // 100 and the inner radius is 88.
            val x = width / 2f
            val y = width / 2f
            val innerRadius = x - progressWidth
            val outerRadius = x
            drawSegment(
                canvas,
                x,
                y,
                innerRadius,
                outerRadius,
                segment.startAngle,
                segment.sweepAngle,
                clearPaint,
                segmentPaint
            )
        }
    }

    fun setProgressState(segments: List<Segment>) {
        this.segments.replaceAll(segments)
        invalidate()
    }

    fun setProgressWidth(progressWidth: Int) {
        this.progressWidth = progressWidth
        invalidate()
    }

    /**
     * Angles are in degrees, with 0 at three o'clock and positive values turning clockwise because
     * canvas y grows downward. The path starts on the inner circle at startAngle, steps out to the
     * outer circle, follows it for the sweep, steps back in, and returns along the inner circle in
     * reverse. For start -90 and sweep 90 with the numbers above, it runs from (100, 12) out to
     * (100, 0), round to (200, 100), in to (188, 100) and back up to the top.
     */
    private fun drawSegment(
        canvas: Canvas,
        cx: Float,
        cy: Float,
        innerRadius: Float,
        outerRadius: Float,
        startAngle: Float,
        sweepAngle: Float,
        fillPaint: Paint,
        strokePaint: Paint
    ) {
        // Keep the sweep just short of a full turn in either direction
        val sweepAngleCorrected = sweepAngle.coerceIn(-359.9999f, 359.9999f)
        outerRect.set(cx - outerRadius, cy - outerRadius, cx + outerRadius, cy + outerRadius)
        innerRect.set(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius)

        // Reset discards the previous segment's outline, so each segment's path is built from
        // scratch.
        path.reset()
        var currentAngle: Double = startAngle.toDouble()
        path.moveTo(
            (cx + innerRadius * cos(Math.toRadians(currentAngle))).toFloat(),
            (cy + innerRadius * sin(Math.toRadians(currentAngle))).toFloat()
        )
        path.lineTo(
            (cx + outerRadius * cos(Math.toRadians(currentAngle))).toFloat(),
            (cy + outerRadius * sin(Math.toRadians(currentAngle))).toFloat()
        )
        path.arcTo(outerRect, startAngle, sweepAngleCorrected)
        currentAngle = (startAngle + sweepAngleCorrected).toDouble()
        path.lineTo(
            (cx + innerRadius * cos(Math.toRadians(currentAngle))).toFloat(),
            (cy + innerRadius * sin(Math.toRadians(currentAngle))).toFloat()
        )
        path.arcTo(innerRect, startAngle + sweepAngleCorrected, -sweepAngleCorrected)

        canvas.drawPath(path, fillPaint)
        canvas.drawPath(path, strokePaint)
    }
}
