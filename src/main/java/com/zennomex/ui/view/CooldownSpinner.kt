/*
 * A custom View that draws a filled pie wedge sized to the view, then a same-sized transparent
 * bitmap over it. The colour and duration come from XML attributes, defaulting to white and five
 * seconds, and setAnimationDuration can replace the duration. Drawing waits until onSizeChanged
 * has created the bounds and bitmap, which the ready flag tracks. Hiding the view calls
 * stopAnimation.
 */
package com.zennomex.ui.view

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import app.torsatro.StyleableAttrs
import app.map.panel.CooldownListener

class CooldownSpinner @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Angles are shifted by -90 because Canvas measures from 3 o'clock, clockwise. Zero progress
     * therefore starts at 12 o'clock.
     */
    private var sweepAngle = toStartAngle(0f)

    private lateinit var circleOuterBounds: RectF
    private lateinit var bitmap: Bitmap
    private var durationMs = 5 * DateUtils.SECOND_IN_MILLIS
    private var animator: Animator? = null
    private var running = false
    private var ready = false

    init {
        var color = Color.WHITE
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.CooldownSpinner)
            color = typedArray.getColor(0, color)
            // The duration attribute is read as an Int in milliseconds and falls back to the
            // current default.
            durationMs =
                typedArray.getInt(1, durationMs.toInt())
                    .toLong()
            typedArray.recycle()
        }
        paint.color = color
    }

    private fun setProgress(progress: Float) {
        // For example, progress 0.25 gives 90 - 90 = 0 degrees, the 3 o'clock position.
        sweepAngle = toStartAngle(360f * progress)
        invalidate()
    }

    private fun toStartAngle(angle: Float): Float = angle - 90

    fun stopAnimation() {
        if (running) {
            running = false
            handler.removeCallbacksAndMessages(null)
            animator?.cancel()
            animator = null
            setProgress(toStartAngle(0f))
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (!ready) return
        canvas.drawColor(Color.TRANSPARENT)
        // The arc covers the rest of the circle after the start angle. A sweepAngle of -90 gives
        // 360 + 90 - 90 = 360, a full disc, and 0 gives 270.
        val startAngleInverted = toStartAngle(360f - sweepAngle)
        canvas.drawArc(circleOuterBounds, sweepAngle, startAngleInverted, true, paint)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The bitmap is recreated only when the size actually changes, while the bounds are
        // rebuilt on every call.
        if (w != oldw || h != oldh) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.TRANSPARENT)
        }
        circleOuterBounds = RectF(0f, 0f, w.toFloat(), h.toFloat())
        ready = true
        invalidate()
    }

    fun setOnCooldownListener(listener: CooldownListener?) {}

    fun setAnimationDuration(duration: Long) {
        durationMs = duration
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility != View.VISIBLE) {
            stopAnimation()
        }
    }
}
