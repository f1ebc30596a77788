/*
 * Implements InformationBubbleView as a bubble inflated from a layout, with an animated title, an
 * icon or counter area, a progress bar and an arrow. init looks up the child views and gives both
 * switchers their factories and fade animations before any setter can run. Background color
 * changes go through setBubbleBackgroundColor, either at once or over one second via
 * colorAnimator. backgroundColor holds the last applied color. setMode switches between the
 * counter views and the icon wrapper.
 */
package com.zennomex.ui.view.informationbubble

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zennomex.R
import app.core.view.tint
import app.ui.util.setVisible
import com.zennomex.utils.animation.ColorEvaluator
import com.zennomex.ui.view.CmImageSwitcher
import com.zennomex.ui.view.animatedprogressbar.AnimatedProgressBar
import com.zennomex.ui.view.informationbubble.model.BubbleMetrics
import pl.droidsonroids.gif.GifDrawable

class InformationBubbleViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), InformationBubbleView {
    private var backgroundColor: Int = ContextCompat.getColor(context, R.color.info_bubble_type_default_background_color)
    /**
     * Each frame stores the interpolated color in backgroundColor before applying it, so a new
     * setBubbleColor call starts from the color on screen.
     */
    private var colorAnimator: ValueAnimator = ValueAnimator().apply {
        duration = 1000
        interpolator = LinearInterpolator()
        addUpdateListener {
            backgroundColor = it.animatedValue as Int
            setBubbleBackgroundColor(backgroundColor)
        }
    }

    /**
     * Last title passed to setTitle, used to skip animated switches to the same text.
     */
    private var currentText: String? = null

    private val infoBubbleWrapper: ViewGroup
    private val textSwitcher: TextSwitcher
    private val progressBar: AnimatedProgressBar
    private val arrowView: ImageView

    private val iconSwitcher: CmImageSwitcher
    private val iconWrapper: View

    private val counterProgress: InformationBubbleCircleProgress
    private val infoBubbleCounterBackground: View
    private val counterTitle: TextView
    private val counterSubtitle: TextView

    init {
        inflate(context, R.layout.layout_information_bubble, this)

        infoBubbleWrapper = findViewById(R.id.info_bubble_wrapper)
        textSwitcher = findViewById(R.id.info_bubble_text_switcher)
        progressBar = findViewById(R.id.info_bubble_progress_bar)
        arrowView = findViewById(R.id.info_bubble_arrow)

        iconSwitcher = findViewById(R.id.info_bubble_icon_switcher)
        iconWrapper = findViewById(R.id.info_bubble_icon_wrapper)

        counterProgress = findViewById(R.id.info_bubble_counter_progress)
        infoBubbleCounterBackground = findViewById(R.id.info_bubble_counter_background)
        counterTitle = findViewById(R.id.info_bubble_counter_title)
        counterSubtitle = findViewById(R.id.info_bubble_counter_subtitle)

        // Both switchers get their view factory here, before any setTitle or setGifIcon call
        // reaches them.
        textSwitcher.setFactory(TextViewFactory(context))
        textSwitcher.inAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in)
        textSwitcher.outAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out)

        iconSwitcher.setFactory(ImageViewFactory(context))
        iconSwitcher.inAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in)
        iconSwitcher.outAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out)
    }

    override fun setTitle(title: String?, animate: Boolean) {
        if (animate) {
            // An animated change is skipped when the title equals the last one, so no fade plays
            // on identical text. The unanimated path replaces the text regardless.
            if (title != currentText) {
                textSwitcher.setText(title)
            }
        } else {
            textSwitcher.setCurrentText(title)
        }
        currentText = title
    }

    override fun setBubbleColor(color: Int, animate: Boolean) {
        if (animate) {
            // Cancelling first and starting from backgroundColor makes an interrupted fade resume
            // from the intermediate color.
            colorAnimator.cancel()
            colorAnimator.setIntValues(backgroundColor, color)
            colorAnimator.setEvaluator(ColorEvaluator)
            colorAnimator.start()
        } else {
            backgroundColor = color
            setBubbleBackgroundColor(backgroundColor)
        }
    }

    override fun setGifIcon(gifAssetPath: String, animate: Boolean) {
        // A new GifDrawable is read from the app assets on every call. The animated path fades it
        // in, and the other path swaps it in place.
        val gifBitmap = GifDrawable(context.assets, gifAssetPath)
        if (animate) {
            iconSwitcher.setImageDrawable(gifBitmap)
        } else {
            iconSwitcher.setCurrentImageDrawable(gifBitmap)
        }
    }

    override fun getProgressBar(): AnimatedProgressBar {
        return progressBar
    }

    override fun setProgressBarVisible(visible: Boolean) {
        progressBar.setVisible(visible)
    }

    override fun getBubbleMetrics(): BubbleMetrics {
        // Returns the wrapper's size and position, with x and y relative to this view, plus this
        // view's own height. Values are read from the last layout, so the sizes are 0 before the
        // first layout pass.
        return BubbleMetrics(infoBubbleWrapper.width,
                infoBubbleWrapper.height,
                infoBubbleWrapper.x,
                infoBubbleWrapper.y,
                height)
    }

    override fun setMode(mode: BubbleMode) {
        // Counter mode shows the counter background, the progress and both texts, and hides the
        // icon. Icon mode does the reverse. Any other mode leaves visibility as it was.
        when(mode)  {
            BubbleMode.COUNTER -> {
                infoBubbleCounterBackground.setVisible(true)
                counterProgress.setVisible(true)
                counterTitle.setVisible(true)
                counterSubtitle.setVisible(true)
                iconWrapper.setVisible(false)
            }
            BubbleMode.ICON -> {
                infoBubbleCounterBackground.setVisible(false)
                counterProgress.setVisible(false)
                counterTitle.setVisible(false)
                counterSubtitle.setVisible(false)
                iconWrapper.setVisible(true)
            }
            else -> { }
        }
    }

    override fun setCounterNumber(text: String?) {
        // Sets only the title line; no method here touches counterSubtitle.
        counterTitle.text = text
    }

    override fun setCounterProgressValue(progress: Int, maxValue: Long?) {
        counterProgress.setProgressValue(progress, maxValue)
    }

    override fun setCounterProgressColor(color: Int) {
        counterProgress.setArcColor(color)
    }

    override fun setCounterProgressVisible(visible: Boolean) {
        counterProgress.setVisible(visible)
    }

    private fun setBubbleBackgroundColor(color: Int) {
        // The arrow is recolored through an SRC_IN filter while both backgrounds are tinted, then
        // each is invalidated so the new tint is redrawn.
        arrowView.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        infoBubbleWrapper.background.tint(color, true)
        infoBubbleWrapper.invalidate()
        infoBubbleCounterBackground.background.tint(color, true)
        infoBubbleCounterBackground.invalidate()
    }
}
