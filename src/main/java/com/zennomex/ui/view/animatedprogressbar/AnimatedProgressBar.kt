/*
 * Draws a horizontal progress bar from three stacked layers: a full-length substrate, a shimmer
 * layer over it, and the progress line placed inside the shimmer layer. The current value lives in
 * progress and is kept within 0..1 by clampProgress. setProgress writes the value at once, while
 * animateProgress runs progressAnimator from the current value to the target. Both paths push the
 * value into progressView and report it to the optional ProgressListener. Colors and stroke width
 * come from XML attributes when they are given.
 */
package com.zennomex.ui.view.animatedprogressbar

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.zennomex.AppResourceIds.AppStyleables
import com.zennomex.R
import com.zennomex.core.util.DimensionUtils

/**
 * Контрол-прогрессбар с анимацией (которая управляется через [animateProgress])
 * Состоит из подложки, слоя с эффектом шиммера и полосы прогресса
 */
class AnimatedProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Bottom layer, set to progress 1.0 in init so it draws the whole track behind the moving
     * line.
     */
    private val substrateView = ProgressView(context)
    /**
     * Анимация заполнения прогресса
     */
    private val progressAnimator = ValueAnimator().apply {
        // Runs on every frame. It stores the value as the current progress first, so a later
        // animateProgress or setProgress starts from what is shown. Then it notifies the listener
        // and redraws progressView.
        addUpdateListener { valueAnimator ->
            progress = valueAnimator.animatedValue as Float
            listener?.progressChanged(this@AnimatedProgressBar, progress)
            progressView.progress = valueAnimator.animatedValue as Float
        }
        interpolator = LinearInterpolator()
    }

    private val shimmerView = ShimmerView(context)
    private lateinit var progressView: ProgressView

    private var progress = 0f

    private var listener: ProgressListener? = null

    public interface ProgressListener {
        public fun progressChanged(bar: AnimatedProgressBar?, progress: Float)
    }

    companion object {
        //Стандартная толщина линии прогрессбара
        private val defaultStrokeWidth = DimensionUtils.dpToPx(9f)
    }

    init {
        //Рисуем задний фон
        substrateView.progress = 1.0f
        addView(substrateView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        //Рисуем переливающийся эффект шиммера
        shimmerView.maskWidth = 1.0f
        shimmerView.shimmerAngle = 0
        shimmerView.shimmerAnimationDuration = 5000
        shimmerView.setShimmerColor(ContextCompat.getColor(context, R.color.finding_driver_progress_bar_shimmer_center_color))
        addView(shimmerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        //Рисуем анимируемый прогресс поверх полученной вьюшки
        progressView = ProgressView(context)
        progressView.progress = progress
        // The progress line is a child of the shimmer layer, not of this bar, so it is laid out
        // inside the shimmer layer rather than beside it.
        shimmerView.addView(progressView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        if (attrs != null)
            applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet) {
        // Indices into the styleable array: 0 is the shared stroke width, falling back to
        // defaultStrokeWidth (9 dp). 1 is the progress color and 2 is the substrate color, and
        // each color falls back to a resource when unset.
        val typedArray = context.theme.obtainStyledAttributes(attrs, AppStyleables.AnimatedProgressBar, 0, 0)
        try {
            substrateView.color = typedArray.getColor(2, ContextCompat.getColor(context, R.color.finding_driver_progress_bar_substrate_color))
            progressView.color = typedArray.getColor(1, ContextCompat.getColor(context, R.color.finding_driver_progress_bar_progress_color))
            substrateView.strokeWidth = typedArray.getDimension(0, defaultStrokeWidth)
            progressView.strokeWidth = typedArray.getDimension(0, defaultStrokeWidth)
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            typedArray.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The bar's own size is padding plus the suggested minimum, adjusted to the parent's spec
        // by resolveSize. The two direct children are measured with the unchanged parent specs.
        val w = View.resolveSize(computeMinWidth(), widthMeasureSpec)
        val h = View.resolveSize(computeMinHeight(), heightMeasureSpec)
        substrateView.measure(widthMeasureSpec, heightMeasureSpec)
        shimmerView.measure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(w, h)
    }

    private fun computeMinWidth(): Int {
        return suggestedMinimumWidth + paddingLeft + paddingRight
    }

    private fun computeMinHeight(): Int {
        return suggestedMinimumHeight + paddingTop + paddingBottom
    }

    /**
     * Запустить анимацию эффекта
     */
    public fun startShimmer() {
        shimmerView.startShimmer()
    }

    /**
     * Остановить анимацию эффекта
     */
    public fun stopShimmer() {
        shimmerView.stopShimmer()
    }

    /**
     * Задает сразу точное значение прогресса, без анимации
     * @param progress значение от 0 до 1
     */
    public fun setProgress(progress: Float) {
        // Cancelling first stops a running animation from overwriting this value on its next
        // frame. For example, setProgress(1.4) stores 1.0, notifies the listener with 1.0 and
        // redraws.
        progressAnimator.cancel()
        this.progress = clampProgress(progress)
        listener?.progressChanged(this, this.progress)
        progressView.progress = this.progress
    }

    /**
     * Устанавливает слушатель прогресса
     * Если слушатель уже был установлен ранее, он будет заменён
     * @param animatedProgressBarListener реализация интерфейса ProgressListener
     */
    public fun setListener(animatedProgressBarListener: ProgressListener) {
        this.listener = animatedProgressBarListener
    }

    /**
     * Удаляет прослушиватель прогресса, если такая уже был ранее установлен
     */
    public fun clearListener() {
        this.listener = null
    }

    /**
     * Анимировать прогресс от текущего значения до заданного
     * @param progress значение от 0 до 1
     * @param duration длительность анимации в мс
     */
    public fun animateProgress(progress: Float, duration: Long) {
        startProgressAnimation(clampProgress(progress), duration)
    }

    private fun startProgressAnimation(progress: Float, duration: Long) {
        progressAnimator.cancel()
        // The animation starts from the stored progress, which the update listener keeps current,
        // so an interrupted animation continues from the visible point. For example, going from
        // 0.25 to 0.75 over 1000 ms gives 0.5 at 500 ms with the linear interpolator.
        progressAnimator.setFloatValues(this@AnimatedProgressBar.progress, progress)
        // Negative durations become 0.
        progressAnimator.duration = if (duration < 0) 0 else duration
        progressAnimator.start()
    }

    private fun clampProgress(progress: Float): Float {
        // Limits the value to 0..1: -0.2 becomes 0, 1.3 becomes 1, and 0.6 passes through
        // unchanged.
        return if (progress < 0) 0f else if (progress > 1) 1f else progress
    }
}
