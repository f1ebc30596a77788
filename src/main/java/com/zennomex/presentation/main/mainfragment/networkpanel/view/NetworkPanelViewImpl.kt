/*
 * A card that shows a network status panel, which slides in from above and holds an animated
 * title, an icon or a countdown with circular progress, and a background that fades between
 * colors. Its presenter and resource provider are injected from the hosting MainActivity during
 * init, so it must be created with that activity as its context. The presenter is attached while
 * the view is in a window and drives it through the ProgressPanelView methods, while swipes and
 * taps go back to the presenter through a gesture detector. Most show and hide steps cancel the
 * running animation before starting the next.
 */
package com.zennomex.presentation.main.mainfragment.networkpanel.view

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import animation.AnimatorListenerAdapter2
import animation.ArgbEvaluator
import animation.restartOnEnd
import app.core3.DisplayUtils
import app.core3.ResourceProvider
import app.networkpanel.NetworkPanelPresenter
import app.ui.util.SwipeDirection
import app.ui.util.SwipeGestureDetector
import app.ui.util.SwipeGestureDetectorConfig
import app.ui.util.SwipeListener
import app.theme2.isVisible
import app.ui.util.replaceLongToast
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import panelprogress.ProgressPanelView
import progress.ContentKind

class NetworkPanelViewImpl @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr), ProgressPanelView {
    /**
     * Passed to replaceLongToast with each new message and replaced by the toast it returns.
     */
    private var toast: Toast? = null

    /**
     * Current background color, rewritten on every color animation frame, so a new fade starts
     * from wherever the previous one stopped.
     */
    private var panelColor: Int = 0
    private val colorAnimator: ValueAnimator

    /**
     * Assigned by the inject call at the start of init; must be set before init reads the default
     * color.
     */
    lateinit var resourceUtils: ResourceProvider

    private val pressDownAnimator: Animator
    private val pressUpAnimator: Animator
    private val iconAnimator: Animator

    private var iconType: ContentKind? = null

    lateinit var presenter: NetworkPanelPresenter

    private var iconView: ImageView
    private var progressView: CircleProgressView
    private var timerTextView: TextView
    private var titleSwitcher: TextSwitcher

    private companion object {
        /**
         * Distance the panel slides above its resting place while hidden: 150 dp converted to
         * pixels once for all instances.
         */
        private val cornerRadius = DisplayUtils.dpToPx(150f).toFloat()
        /**
         * Gesture detector configuration shared by every panel.
         */
        private val defaultPadding = SwipeGestureDetectorConfig(30, 50, 30, 50)
    }

    init {
        (context as MainActivity).mainScreenComponent.inject(this)
        // The layout must be inflated into this card before the findViewById calls below can find
        // the child views.
        View.inflate(context, R.layout.view_new_network_panel, this)

        iconView = findViewById(R.id.network_info_panel_icon)
        progressView = findViewById(R.id.network_info_panel_progress)
        timerTextView = findViewById(R.id.network_info_panel_timer_text)
        titleSwitcher = findViewById(R.id.network_info_panel_title)
        panelColor = resourceUtils.getColor(R.color.color_network_panel_default)
        // Created once without values; setPanelColor supplies the start and end colors before each
        // run.
        colorAnimator = ValueAnimator().apply {
            duration = 700
            addUpdateListener { animator ->
                panelColor = animator.animatedValue as Int
                setCardBackgroundColor(panelColor)
            }
        }
        pressDownAnimator = AnimatorInflater.loadAnimator(context, R.animator.button_down_size)
        pressUpAnimator = AnimatorInflater.loadAnimator(context, R.animator.button_up_size)
        iconAnimator = AnimatorInflater.loadAnimator(context, R.animator.network_panel_icon_anim).also {
            it.restartOnEnd(context)
        }

        // The panel starts hidden, and only showPanel reveals it.
        setVisible(false)

        radius = resourceUtils.getDimension(R.dimen.network_panel_corner_radius)
        // Turning clipping off lets children draw outside the card's bounds.
        clipChildren = false
        clipToPadding = false
        setCardBackgroundColor(panelColor)
        setupTouchListener()
        // The factory supplies the views that the TextSwitcher alternates between when the title
        // changes.
        titleSwitcher.setFactory {
            LayoutInflater.from(context).inflate(R.layout.view_new_network_panel_text, null, false)
        }
        titleSwitcher.inAnimation = AnimationUtils.loadAnimation(context, R.anim.network_panel_text_in_animation)
        titleSwitcher.outAnimation = AnimationUtils.loadAnimation(context, R.anim.network_panel_text_out_animation)
        pressDownAnimator.setTarget(this)
        pressUpAnimator.setTarget(this)
        iconAnimator.setTarget(iconView)
    }

    private fun showTimer() {
        // Alpha is forced to 0 before the views become visible, so the fade always starts from
        // fully transparent.
        progressView.animation?.cancel()
        timerTextView.animation?.cancel()
        progressView.alpha = 0f
        timerTextView.alpha = 0f
        progressView setVisible true
        timerTextView setVisible true
        progressView.animate().alpha(1f).setDuration(500).start()
        timerTextView.animate().alpha(1f).setDuration(500).start()
    }

    private fun setupTouchListener() {
        val swipeListener = object : SwipeListener {
            override fun onSwipe(swipeDirection: SwipeDirection) {
                // Only an upward swipe dismisses the panel. Other directions are ignored.
                if (swipeDirection == SwipeDirection.BOTTOM_TO_TOP) {
                    presenter.onPanelDismissed()
                }
            }

            override fun onClick() {
                presenter.onClick()
            }
        }
        val gestureDetector = SwipeGestureDetector(context, defaultPadding, swipeListener)
        // The detector's return value decides whether the touch event counts as consumed.
        setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }
    }

    private fun hideIcon() {
        iconView.animation?.cancel()
        // Visibility is turned off only after the fade ends, so the icon stays laid out while it
        // fades.
        iconView.animate().alpha(0f).setDuration(500).withEndAction {
            iconView setVisible false
        }.start()
    }

    private fun hideTimerAndIcon() {
        progressView.animation?.cancel()
        timerTextView.animation?.cancel()
        // Fades out and then hides the progress view and the timer text. The icon is left alone.
        progressView.animate().alpha(0f).setDuration(500).withEndAction {
            progressView setVisible false
        }.start()
        timerTextView.animate().alpha(0f).setDuration(500).withEndAction {
            timerTextView setVisible false
        }.start()
    }

    private fun showIcon() {
        iconView.animation?.cancel()
        iconView.alpha = 0f
        iconView setVisible true
        iconView.animate().alpha(1f).setDuration(500).start()
    }

    override fun setCircleProgressValue(progress: Int, animationDurationMillis: Long?) {
        progressView.setProgress(progress, animationDurationMillis)
    }

    override fun showPanel() {
        // Cancelling a running hide fires its cancel callback, which hides the panel. The check
        // below then sees it as invisible and slides it down again from -cornerRadius.
        animate().cancel()
        if (!isVisible()) {
            translationY = -cornerRadius
            this setVisible true
            animate().setInterpolator(AccelerateInterpolator()).translationY(0f).setDuration(500).start()
        }
    }

    override fun showMessage(message: String) {
        toast = context.replaceLongToast(toast, message)
    }

    override fun hidePanel() {
        animate().cancel()
        if (isVisible()) {
            // Both callbacks clear the listener, so later animations on this view's shared
            // property animator do not run it again.
            animate().setInterpolator(AccelerateInterpolator()).translationY(-cornerRadius).setDuration(500)
                    .setListener(object : AnimatorListenerAdapter2() {
                        override fun onAnimationEnd(animation: Animator) {
                            this@NetworkPanelViewImpl setVisible false
                            animate().setListener(null)
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            this@NetworkPanelViewImpl setVisible false
                            animate().setListener(null)
                        }
                    }).start()
        }
    }

    override fun startTimer() {
        iconAnimator.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attached after super, and detached before super in onDetachedFromWindow, so the
        // presenter only holds the view while it is in a window.
        presenter.attachView(this, null)
    }

    override fun onDetachedFromWindow() {
        presenter.detachView(this)
        super.onDetachedFromWindow()
    }

    override fun setNetworkPanelIconType(type: ContentKind) {
        // A repeated type is ignored. iconType starts as null, so the first call always applies.
        // For example, IMAGE fades the icon in and fades the timer views out.
        if (iconType == type) return

        iconType = type
        when (type) {
            ContentKind.NONE -> {
                hideIcon()
                hideTimerAndIcon()
            }
            ContentKind.IMAGE -> {
                showIcon()
                hideTimerAndIcon()
            }
            ContentKind.TIMER -> {
                hideIcon()
                showTimer()
            }
        }
    }

    override fun setPanelColor(color: Int) {
        // The fade starts from the current panelColor. If a red-to-blue fade is stopped halfway at
        // purple, the next fade starts from purple rather than jumping back.
        colorAnimator.apply {
            cancel()
            setIntValues(panelColor, color)
            setEvaluator(ArgbEvaluator)
            start()
        }
    }

    /**
     * Press animations run only when the pressed state really changes and the panel is clickable.
     * A non-clickable panel is forced to unpressed, so it never appears pressed.
     */
    override fun setPressed(pressed: Boolean) {
        if (isPressed != pressed && isClickable) {
            if (pressed) {
                // The opposite animator is cancelled first, so the two press animations never run
                // on the view at the same time.
                pressUpAnimator.cancel()
                pressDownAnimator.start()
            } else {
                pressDownAnimator.cancel()
                pressUpAnimator.start()
            }
            super.setPressed(pressed)
        } else {
            // For example, pressed=true on a non-clickable panel calls super with false.
            super.setPressed(isClickable && pressed)
        }
    }

    override fun setText(text: String) {
        titleSwitcher.setText(text)
    }

    override fun setTimerNumber(number: Long) {
        // Shown as a plain decimal number.
        timerTextView.text = number.toString()
    }

    override fun stopTimer() {
        // Pauses the icon animation. startTimer calls start on the same animator.
        iconAnimator.pause()
    }
}
