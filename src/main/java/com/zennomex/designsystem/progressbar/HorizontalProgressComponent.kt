/*
 * A horizontal progress bar is built from two ProgressBarView layers: a full-length background
 * bar, and a progress bar on top that is wrapped in a ShimmerFrameLayout so a shimmer can sweep
 * over it. Progress is a fraction from 0 to 1 and is clamped on entry. setProgress jumps straight
 * to the value and stops any running animation. setProgressAnimated runs a linear ValueAnimator
 * from the current value, and its update listener writes each frame into the progress field and
 * the progress layer. Colors and corner radius come from XML attributes, and the shimmer runs only
 * between startShimmer and stopShimmer calls.
 */
package com.zennomex.designsystem.progressbar

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import res.Colors
import res.ShadowAttrs
import res.StyleAttrRes
import app.ui.theme.DisplayHelper
import app.theme2.resolveAttrData as themeAttr

class HorizontalProgressComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    style: Int = 0
) : FrameLayout(context, attrs, style) {

    interface ProgressListener {

    }

    private var backgroundView = ProgressBarView(context)
    private lateinit var progressView: ProgressBarView
    private val animator = ValueAnimator()
    private var shimmerLayout: ShimmerFrameLayout
    private var progress: Float = 0f

    init {
        animator.addUpdateListener { applyAnimatedValue(it) }
        animator.interpolator = LinearInterpolator()
        // The background layer stays at full progress, so it always spans the whole width behind
        // the progress layer.
        backgroundView.setProgress(1f)
        addView(backgroundView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        shimmerLayout = ShimmerFrameLayout(context).apply {
            setShimmer(createShimmer())
        }
        // This is added after the background, so the shimmer and the progress layer are drawn on
        // top of it.
        addView(shimmerLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        progressView = ProgressBarView(context)
        progressView.setProgress(progress)
        shimmerLayout.addView(progressView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // This runs after progressView is assigned because readAttributes sets its color and
        // radius. With no attrs, both layers keep ProgressBarView's transparent paint and default
        // radius.
        attrs?.let { readAttributes(context, it) }
    }

    private fun animateProgress(newProgress: Float, animationDuration: Long) {
        // Cancelling first lets a new call start from the value the previous animation reached,
        // because progress is updated on every frame.
        animator.cancel()
        animator.setFloatValues(progress, newProgress)
        // A negative duration is treated as 0. Example: with progress at 0.2,
        // setProgressAnimated(1.5f, 300L) clamps the target to 1 and animates from 0.2 to 1 over
        // 300 ms.
        animator.duration = if (animationDuration < 0L) 0L else animationDuration
        animator.start()
    }

    private fun createShimmer(): Shimmer {
        return Shimmer.AlphaHighlightBuilder()
            .setBaseAlpha(1f)
            .setHighlightAlpha(0.5f)
            .setDirection(Shimmer.Direction.LEFT_TO_RIGHT)
            .setShape(Shimmer.Shape.LINEAR)
            .setDuration(5000)
            .setTilt(0f)
            .setAutoStart(false)
            .setRepeatCount(ValueAnimator.INFINITE)
            .build()
    }

    private fun computeMinHeight(): Int {
        return suggestedMinimumHeight + paddingTop + paddingBottom
    }

    private fun computeMinWidth(): Int {
        return suggestedMinimumWidth + paddingLeft + paddingRight
    }

    /**
     * NaN fails both comparisons and is returned unchanged.
     */
    private fun clampProgress(progress: Float): Float {
        return when {
            progress < 0 -> 0f
            progress > 1 -> 1f
            else -> progress
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet) {
        val themedAttrs = context.theme.obtainStyledAttributes(attrs, ShadowAttrs.horizontalProgress, 0, 0)
        try {
            backgroundView.setBarColor(
                themedAttrs.getColor(
                    ShadowAttrs.horizontalProgressBackgroundColor,
                    ContextCompat.getColor(context, Colors.progressBackground)
                )
            )
            progressView.setBarColor(
                themedAttrs.getColor(
                    ShadowAttrs.horizontalProgressColor,
                    context.themeAttr(StyleAttrRes.progressColor)
                )
            )
            // Both layers use one radius, which defaults to 9 dp converted to pixels.
            val radius = themedAttrs.getDimension(ShadowAttrs.horizontalProgressRadius, defaultHeight)
            backgroundView.setRadius(radius)
            progressView.setRadius(radius)
        } finally {
            themedAttrs.recycle()
        }
    }

    private fun applyAnimatedValue(animation: ValueAnimator) {
        val newProgress = animation.animatedValue as Float
        progress = newProgress
        progressView.setProgress(newProgress)
    }

    fun setListener(animatedProgressBarListener: ProgressListener) {
    }

    fun setProgress(progress: Float) {
        animator.cancel()
        this.progress = clampProgress(progress)
        progressView.setProgress(this.progress)
    }

    fun setProgressAnimated(progress: Float, animationDuration: Long) {
        animateProgress(clampProgress(progress), animationDuration)
    }

    fun startShimmer() {
        shimmerLayout.startShimmer()
    }

    fun stopShimmer() {
        shimmerLayout.stopShimmer()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredWidth = View.resolveSize(computeMinWidth(), widthMeasureSpec)
        val measuredHeight = View.resolveSize(computeMinHeight(), heightMeasureSpec)
        // The children get this view's own measure specs, with no padding taken off.
        backgroundView.measure(widthMeasureSpec, heightMeasureSpec)
        shimmerLayout.measure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    companion object {
        private val defaultHeight = DisplayHelper.dpToPx(9f).toFloat()
    }
}
