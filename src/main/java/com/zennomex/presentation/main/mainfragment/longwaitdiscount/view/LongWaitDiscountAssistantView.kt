/*
 * Draws an assistant figure with a speech bubble and a progress bar, driven by an injected
 * presenter that is attached and detached together with the window. The presenter calls the
 * contract methods. showAssistant fades the whole view in and then grows the bubble from its
 * hidden scale, pivot and alpha. hideAssistant first shrinks the bubble if it is shown, then
 * clears the text, progress, transitions and animator. The bubbleShown flag and the single
 * bubbleAnimator are the shared state that keeps these paths apart, and each change of the
 * assistant's own visibility is reported back to the presenter.
 */
package com.zennomex.presentation.main.mainfragment.longwaitdiscount.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.zennomex.core.ui.ErrorMessageHost
import com.zennomex.core.ui.view.TrimmedTextView
import com.zennomex.core.util.ui.ToastUtils
import com.zennomex.core.util.ui.ViewUtils
import com.zennomex.core.util.ui.animation.AnimationListener
import com.zennomex.designsystem.progressbar.HorizontalProgressComponent
import com.zennomex.di.DiHolder
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.view.transition.BubbleTransition
import com.zennomex.presentation.main.assistant.longwaitdiscount.presenter.LongWaitDiscountAssistantPresenter
import com.zennomex.ui.view.discountassistant.DiscountAssistantState
import javax.inject.Inject

class LongWaitDiscountAssistantView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), LongWaitDiscountAssistantContract {

    companion object {

        /**
         * Both states are applied to the bubble as scale, pivot fraction and alpha; the pivot
         * fractions are multiplied by the bubble's measured size when applied.
         */
        private val SHOWN_STATE = DiscountAssistantState(1.0F.scalePoint(), PointF(0.5F, 0.5F), 1.0F)
        private val HIDDEN_STATE = DiscountAssistantState(0.25F.scalePoint(), PointF(0F, 0.85F), 0F)

        private fun Float.scalePoint() = PointF(this, this)
    }

    private val assistantImage: AppCompatImageView
    private val bubble: View
    private val bubbleText: TrimmedTextView
    private val progressBar: HorizontalProgressComponent
    /**
     * Only one bubble animation is kept at a time; each new one cancels the previous animator
     * before replacing it.
     */
    private var bubbleAnimator: ObjectAnimator? = null
    private var toast: Toast? = null

    @Inject
    protected lateinit var presenter: LongWaitDiscountAssistantPresenter

    /**
     * Set by animateBubble and showAssistant; hideAssistant reads it to decide whether to animate
     * the bubble away before cleaning up.
     */
    private var bubbleShown = false

    init {
        ViewUtils.inflate(this, com.zennomex.R.layout.layout_long_wait_discount_assistant)
        (context as MainActivity).diComponent().presentationComponent().inject(this)
        this.assistantImage = findViewById(com.zennomex.R.id.assistant_image)
        this.bubble = findViewById(com.zennomex.R.id.assistant_bubble)
        this.bubbleText = findViewById(com.zennomex.R.id.assistant_text)
        this.progressBar = findViewById(com.zennomex.R.id.assistant_progress_bar)
        // Consumes every touch so taps on the assistant do not reach views beneath it.
        setOnTouchListener(TouchBlocker)
    }

    override fun reset() {
        progressBar.reset()
        cancelTransitions()
        // Ends pending transitions and the bubble animator without letting the animator's end
        // listener run.
        cancelBubbleAnimator()
    }

    override fun updateProgress(progress: Float, duration: Long?) {
        // A null duration sets the progress at once; otherwise the progress bar animates to it
        // over the given duration.
        if (duration != null) {
            progressBar.animateProgress(progress, duration)
        } else {
            progressBar.setProgress(progress)
        }
    }

    override fun showAssistant() {
        if (ViewUtils.isVisible(this)) {
            // Assistant is already visible, should not do anything
            return
        }
        setAssistantVisibility(true)
        cancelTransitions()
        // A still-visible bubble only needs the BubbleTransition; otherwise it is first put in the
        // hidden state so the grow animation starts from small and transparent.
        if (ViewUtils.isVisible(bubble)) {
            bubbleShown = true
            // If bubble is already visible, play transition
            playBubbleTransition()
        } else {
            applyHiddenBubbleProperties()
            animateBubble(true)
        }
    }

    override fun showMessage(message: String) {
        // An ErrorMessageHost context shows the message itself; any other context gets a toast,
        // and the returned toast is kept to hand back on the next call.
        when (context) {
            is ErrorMessageHost -> {
                (context as ErrorMessageHost).showMessage(message)
            }
            else -> {
                toast = ToastUtils.showToast(context, toast, message)
            }
        }
    }

    override fun hideAssistant() {
        if (!ViewUtils.isVisible(this)) {
            // Assistant is hidden already
            return
        }
        if (bubbleShown) {
            // Cleanup runs from the animation's end callback, so the assistant stays visible while
            // the bubble shrinks.
            animateBubble(false) {
                hideAssistantAndResetParameters()
            }
        } else {
            hideAssistantAndResetParameters()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachView(this, null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView(this)
        DiHolder.clearLongWaitDiscountComponent()
    }

    override fun setBubbleProgressBarVisible(visible: Boolean) {
        ViewUtils.setVisible(progressBar, visible)
    }

    override fun setBubbleText(text: String?) {
        bubbleText.text = text
    }

    override fun setImage(@DrawableRes imageRes: Int) {
        assistantImage.setImageResource(imageRes)
    }

    private fun cancelTransitions() {
        TransitionManager.endTransitions(this)
    }

    private fun cancelBubbleAnimator() {
        // Listeners are removed before end() so the finishing animation does not toggle bubble
        // visibility or run a pending hide action.
        bubbleAnimator?.removeAllListeners()
        bubbleAnimator?.end()
        bubbleAnimator = null
    }

    /** Resets assistant status due to it must be hidden */
    private fun hideAssistantAndResetParameters() {
        setBubbleText(null)
        reset()
        // Restores full-size properties while the bubble is hidden, so a later show starts from a
        // fixed state.
        applyShownBubbleProperties()
        setAssistantVisibility(false)
        setBubbleVisible(false)
    }

    private fun applyHiddenBubbleProperties() {
        setBubbleAnimationProperties(HIDDEN_STATE)
    }

    private fun applyShownBubbleProperties() {
        setBubbleAnimationProperties(SHOWN_STATE)
    }

    private fun animateBubble(show: Boolean, action: (() -> Unit)? = null) {

        val state = if (show) SHOWN_STATE else HIDDEN_STATE
        bubbleShown = show

        bubbleAnimator?.let { animator ->
            animator.cancel()
            animator.removeAllListeners()
        }

        // Pivot fractions become pixels: a fraction of 0.5 on a bubble measured 200 px wide gives
        // pivotX 100; before measurement the size is 0, and so is the pivot.
        val pivotX = state.pivot.x * bubble.measuredWidth
        val pivotY = state.pivot.y * bubble.measuredHeight

        bubbleAnimator = ObjectAnimator
            .ofPropertyValuesHolder(
                bubble,
                PropertyValuesHolder.ofFloat("alpha", state.alpha),
                PropertyValuesHolder.ofFloat("scaleX", state.scale.x),
                PropertyValuesHolder.ofFloat("scaleY", state.scale.y),
                PropertyValuesHolder.ofFloat("pivotX", pivotX),
                PropertyValuesHolder.ofFloat("pivotY", pivotY)
            )
            .apply {
                addListener(object : AnimationListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Applies the final visibility, so the bubble ends up not visible after a
                        // hide, before running the caller's action.
                        setBubbleVisible(show)
                        action?.invoke()
                    }

                    override fun onAnimationStart(animation: Animator) {
                        // The bubble has to be visible from the start, or the grow and fade-in
                        // would not be seen.
                        setBubbleVisible(true)
                    }
                })
                duration = 300
                start()
            }
    }

    private fun playBubbleTransition() {
        val transition = BubbleTransition().apply {
            addTarget(bubble)
            duration = 300
        }
        // Changes made to the bubble before the next frame are animated by this transition instead
        // of being applied at once.
        TransitionManager.beginDelayedTransition(this, transition)
    }

    private fun setAssistantVisibility(visible: Boolean) {
        if (visible) {
            val transition = Fade().apply {
                duration = 750
                addTarget(this@LongWaitDiscountAssistantView)
            }
            // Only showing is faded in, over the parent, which must be a ViewGroup; hiding takes
            // effect immediately.
            TransitionManager.beginDelayedTransition(parent as ViewGroup, transition)
        }
        ViewUtils.setVisible(this, visible)
        presenter.setAssistantVisible(visible)
    }

    private fun setBubbleAnimationProperties(state: DiscountAssistantState) {
        bubble.scaleX = state.scale.x
        bubble.scaleY = state.scale.y
        bubble.pivotX = state.pivot.x * bubble.measuredWidth
        bubble.pivotY = state.pivot.y * bubble.measuredHeight
        bubble.alpha = state.alpha
    }

    private fun setBubbleVisible(visible: Boolean) {
        ViewUtils.setVisible(bubble, visible)
    }
}
