/*
 * Draws a location pin centred in a fixed square and, behind it, four stroked rings that grow
 * outward while fading. One AnimatorSet holds a radius animator and an alpha animator per ring;
 * their listeners write that ring's radii and alphas slots and invalidate, and onDraw paints one
 * circle per slot. The set starts only when markerEnabled and windowVisible are both true, checked
 * on attach, visibility change and enabling, and restartOnEnd receives the same condition.
 */
package app.map.marker

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import animation.restartOnEnd
import app.core3.ClipboardHelper
import app.core3.DisplayUtils
import app.theme2.ThemeAttributes
import com.zennomex.R

class MarkerPulseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var pin = ImageView(context)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pulseAnimators = AnimatorSet()
    /**
     * Resolved once from the theme; onDraw applies each ring's current alpha to it.
     */
    private var color = ThemeAttributes.resolveAttr(context, R.attr.cm_icons_accent)

    /**
     * Indexed by ring; both start at zero, so rings draw invisibly at radius 0 until the animators
     * update them.
     */
    private val radii = IntArray(PULSE_RING_COUNT)
    private val alphas = FloatArray(PULSE_RING_COUNT)

    private val interpolator = ClipboardHelper.easeOutInterpolator

    private var markerEnabled = false
    private var windowVisible = false

    val markerSize: Int
        get() = MARKER_SIZE

    init {
        // FrameLayout skips onDraw by default; without this the rings would never be painted.
        setWillNotDraw(false)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = STROKE_WIDTH.toFloat()

        pin.adjustViewBounds = true
        pin.setImageResource(R.drawable.img_location)

        val dotSize = DOT_SIZE
        val lp = LayoutParams(dotSize, dotSize)
        lp.gravity = Gravity.CENTER
        pin.layoutParams = lp
        addView(pin)

        setupAnimations()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        windowVisible = true
        startIfReady()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the flag makes startIfReady and the restart condition treat the view as not
        // ready.
        windowVisible = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (index in 0 until PULSE_RING_COUNT) {
            paint.color = ClipboardHelper.withAlpha(color, alphas[index])
            canvas.drawCircle(width * 0.5f, height * 0.5f, radii[index].toFloat(), paint)
        }
    }

    /**
     * Parent constraints are ignored; the view is always MARKER_SIZE square.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(MARKER_SIZE, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(MARKER_SIZE, MeasureSpec.EXACTLY)
        )
    }

    fun setMarkerAnimationState(enable: Boolean) {
        markerEnabled = enable
        if (enable) {
            startIfReady()
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Any value other than VISIBLE counts as hidden, and this overwrites the flag set on
        // attach.
        windowVisible = visibility == View.VISIBLE
        startIfReady()
    }

    private fun createPulseAnimators(index: Int, startAnimationDelay: Long): List<Animator> {
        // Grows from 4 dp inside the 32 dp dot's edge (12 dp) out to half the 76 dp view, 38 dp.
        val scale = ValueAnimator.ofInt(RING_RADIUS, CENTER_OFFSET)
        scale.startDelay = startAnimationDelay
        scale.addUpdateListener { animator -> updateRadius(index, animator) }

        val alpha = ValueAnimator.ofFloat(1f, 0f)
        alpha.startDelay = startAnimationDelay
        alpha.addUpdateListener { animator -> updateAlpha(index, animator) }

        return listOf(scale, alpha)
    }

    private fun setupAnimations() {
        val animators = ArrayList<Animator>()
        for (i in 0 until PULSE_RING_COUNT) {
            // each ring starts 400 ms after the previous one
            val delay = 400L * i

            animators.addAll(createPulseAnimators(i, delay))
        }

        // The set passes this duration to every child, so each ring takes 1600 ms; with delays of
        // 0, 400, 800 and 1200 ms the last ring ends 2800 ms after the set's 100 ms start delay.
        val totalDuration: Long = (400 * 4).toLong()
        pulseAnimators.duration = totalDuration
        pulseAnimators.startDelay = 100
        pulseAnimators.interpolator = interpolator
        pulseAnimators.restartOnEnd(context) { markerEnabled && windowVisible }
        pulseAnimators.playTogether(animators)
    }

    private fun startIfReady() {
        // The isRunning check keeps repeated calls from restarting a set already in progress.
        if (markerEnabled && windowVisible && !pulseAnimators.isRunning) {
            pulseAnimators.start()
        }
    }

    private fun updateRadius(index: Int, animation: ValueAnimator) {
        radii[index] = animation.animatedValue as Int
        invalidate()
    }

    private fun updateAlpha(index: Int, animation: ValueAnimator) {
        alphas[index] = animation.animatedValue as Float
        invalidate()
    }

    companion object {
        private const val PULSE_RING_COUNT = 4

        private val MARKER_SIZE = DisplayUtils.dpToPx(76f)
        private val DOT_SIZE = DisplayUtils.dpToPx(32f)
        private val RING_RADIUS = DOT_SIZE / 2 - DisplayUtils.dpToPx(4f)
        private val CENTER_OFFSET = MARKER_SIZE / 2
        private val STROKE_WIDTH = DisplayUtils.dpToPx(2f)
    }
}
