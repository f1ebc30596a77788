/*
 * Shows a loyalty progress ring and a text bubble that fades and scales in and out, driven by an
 * injected presenter that is attached when the view enters a window and detached when it leaves.
 * Each bubble change runs one ObjectAnimator that moves alpha, scale and pivot toward one of two
 * fixed styles over 300 ms. Only one animation exists at a time; a new one removes the old one's
 * listeners and cancels it, then continues from the current property values. Hiding the whole
 * assistant waits for a shown bubble to finish fading out, and then snaps everything back to the
 * hidden style.
 */
package com.zennomex.presentation.main.mainfragment.menu.loyaltyprogram.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennomex.R
import com.zennomex.core.ui.ErrorMessageHost
import com.zennomex.core.ui.view.TrimmedTextView
import com.zennomex.core.util.ContextDrawableUtils
import app.ui.util.DrawableUtils
import com.zennomex.core.util.ui.ToastUtils
import com.zennomex.core.util.ui.animation.AnimationListener
import com.zennomex.core.util.ui.inflate
import app.theme2.isVisible
import com.zennomex.core.util.ui.setOnClick
import com.zennomex.core.util.ui.text.span.PlaceholderTextFormatter
import com.zennomex.feature.loyaltyprogram.domain.entity.profile.Segment
import com.zennomex.feature.loyaltyprogram.ui.view.circlesegmentprogress.CircleSegmentProgressView
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.menu.loyaltyprogram.presenter.LoyaltyProgramAssistantPresenter
import com.zennomex.ui.view.discountassistant.DiscountAssistantState

class LoyaltyProgramAssistantView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), LoyaltyProgramAssistant {
    /**
     * Set by injection in init; the attach, detach and click paths all use it.
     */
    protected lateinit var presenter: LoyaltyProgramAssistantPresenter
    private val bubbleView: TrimmedTextView
    private val progressView: CircleSegmentProgressView
    /**
     * The running bubble animation, kept so the next animateBubble or cancelBubbleAnimation can
     * stop it.
     */
    private var bubbleAnimator: ObjectAnimator? = null
    private var toast: Toast? = null
    /**
     * Records the target state, not the finished one: it is set when an animation starts, so
     * showBubble and hideBubble do not restart a transition already under way.
     */
    private var bubbleShown = false

    /**
     * Listeners are removed before end(), so the animation jumps to its final values without
     * running onAnimationEnd, which means no visibility change and no onEnd callback.
     */
    private fun cancelBubbleAnimation() {
        bubbleAnimator?.removeAllListeners()
        bubbleAnimator?.end()
        bubbleAnimator = null
    }

    private fun hideAssistantAndResetParameters() {
        // The animation is stopped first; otherwise a running animator could overwrite the
        // hidden-style values set on the next line.
        cancelAnimation()
        resetBubbleAnimationProperties()
        setAssistantVisibility(false)
        setBubbleVisible(false)
    }

    private fun resetBubbleAnimationProperties() {
        setBubbleAnimationProperties(hiddenStyle)
    }

    private fun animateBubble(show: Boolean, onEnd: (() -> Unit)? = null) {
        val endState = if (show) shownStyle else hiddenStyle
        bubbleShown = show
        // Listeners are dropped before cancel(), so the previous onEnd (such as a pending hide of
        // the assistant) does not run, and the new animation takes over from the current values.
        bubbleAnimator?.removeAllListeners()
        bubbleAnimator?.cancel()
        // Pivot fractions are scaled by the measured size, so a fraction of 0.5 on a bubble 200 px
        // wide gives pivotX 100; before the first layout the measured size is 0 and the pivot is
        // 0.
        val pivotX = endState.pivot.x * bubbleView.measuredWidth
        val pivotY = endState.pivot.y * bubbleView.measuredHeight
        // Only end values are given, so ObjectAnimator starts from the view's current values; this
        // is what lets a cancelled animation be taken over smoothly.
        val scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", endState.scale.x)
        val scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", endState.scale.y)
        val alphaHolder = PropertyValuesHolder.ofFloat("alpha", endState.alpha)
        val pivotXHolder = PropertyValuesHolder.ofFloat("pivotX", pivotX)
        val pivotYHolder = PropertyValuesHolder.ofFloat("pivotY", pivotY)
        val bubbleAnimator = ObjectAnimator.ofPropertyValuesHolder(bubbleView, alphaHolder, scaleXHolder, scaleYHolder, pivotXHolder, pivotYHolder)
        this.bubbleAnimator = bubbleAnimator
        bubbleAnimator.addListener(object : AnimationListener() {
            override fun onAnimationStart(animation: Animator) {
                // The bubble is made visible even when hiding it, so the fade-out can be seen.
                setBubbleVisible(true)
            }

            override fun onAnimationEnd(animation: Animator) {
                // At the end, visibility matches the target, and only then does onEnd run.
                setBubbleVisible(show)
                onEnd?.invoke()
            }
        })
        bubbleAnimator.duration = 300
        bubbleAnimator.start()
    }

    private fun setAssistantVisibility(visible: Boolean) {
        this.isVisible = visible
    }

    private fun setBubbleAnimationProperties(style: DiscountAssistantState) {
        bubbleView.scaleX = style.scale.x
        bubbleView.scaleY = style.scale.y
        bubbleView.pivotX = style.pivot.x * bubbleView.measuredWidth
        bubbleView.pivotY = style.pivot.y * bubbleView.measuredHeight
        bubbleView.alpha = style.alpha
    }

    private fun setBubbleVisible(visible: Boolean) {
        bubbleView.isVisible = visible
    }

    override fun cancelAnimation() {
        cancelBubbleAnimation()
    }

    override fun hideAssistant() {
        // Does nothing when already hidden; a shown bubble fades out first and the assistant hides
        // when that fade ends.
        if (!isVisible) return
        if (bubbleShown) animateBubble(show = false) {
            hideAssistantAndResetParameters()
        } else {
            hideAssistantAndResetParameters()
        }
    }

    override fun showAssistant() {
        if (isVisible) return
        // Only the container is shown; the bubble keeps its hidden style until showBubble runs.
        setAssistantVisibility(true)
    }

    override fun hideBubble() {
        if (bubbleShown) animateBubble(false)
    }

    override fun showBubble() {
        if (bubbleShown) return
        animateBubble(true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attached after super so the view is in its window; detach below runs before super for
        // the same reason.
        presenter.attach(this, null)
    }

    override fun onDetachedFromWindow() {
        presenter.detach(view = this)
        super.onDetachedFromWindow()
    }

    override fun setProgressSegments(segments: List<Segment>) {
        progressView.setProgressState(segments)
    }

    override fun setBubbleText(text: String?) {
        // Null text stays null; otherwise the text, the placeholder token and the icon drawable
        // are passed to the formatter.
        bubbleView.text = text?.let {
            PlaceholderTextFormatter.format(it, PLACEHOLDER, citybonusBubbleTextIcon)
        } ?: text
    }

    override fun showMessage(message: String) {
        // A hosting ErrorMessageHost takes the message; otherwise the previous toast is passed in
        // and the returned one is kept for the next call.
        context.let {
            if (it is ErrorMessageHost) {
                it.showMessage(message)
            } else {
                toast = ToastUtils.showToast(context, toast, message)
            }
        }
    }

    companion object {
        private const val PLACEHOLDER = "[citybonus]"
        private val shownStyle = DiscountAssistantState(PointF(1f, 1f), PointF(0.5f, 0.5f), 1f)
        private val hiddenStyle = DiscountAssistantState(PointF(0.25f, 0.25f), PointF(0f, 0f), 0f)
    }

    init {
        // The context is cast to MainActivity for injection, so this view throws
        // ClassCastException in any other context; the bubble then starts invisible in the hidden
        // style, so the first showBubble animates from there.
        inflate(R.layout.layout_loyalty_program_assistant)
        (context as MainActivity).component().inject(this)
        progressView = findViewById(R.id.menu_progress_button)
        bubbleView = findViewById(R.id.assistant_bubble)
        bubbleView.isVisible = false
        resetBubbleAnimationProperties()
        progressView.setOnClickListener {
            presenter.onProgressClick()
        }
        bubbleView.setOnClick {
            presenter.onBubbleClick()
        }
    }

    /**
     * Loaded and sized on first use, which is the first setBubbleText with non-null text; the !!
     * throws if the drawable cannot be loaded.
     */
    private val citybonusBubbleTextIcon: Drawable by lazy {
        val width = ContextDrawableUtils.getDimensionPixelSize(context, R.dimen.profile_user_description_icon_width)
        val height = ContextDrawableUtils.getDimensionPixelSize(context, R.dimen.profile_user_description_icon_height)
        val drawable = ContextDrawableUtils.getDrawable(context, R.drawable.ic_citybonus_loyalty_program_assistant_bubble)!!
        DrawableUtils.setSize(drawable, width, height)
        drawable
    }
}
