/*
 * A floating assistant made of a round image bubble, a description bubble and an optional
 * countdown timer, whose layout file is chosen from a side attribute before inflation. The
 * constructor inflates that layout, looks up the child views, sends clicks to callbacks held in
 * nullable fields, then applies the icon and tint attributes. Callers shape the description either
 * directly with the scale, pivot and bounds setters or through
 * startDiscountsDescriptionExpandAnimation, which reports HintState changes to the hint listener.
 * showRoundedBubble and hideRoundedBubble fade the whole view, and reset stops running transitions
 * and the expand animator without firing its callbacks.
 */
package com.zennomex.ui.view.discountassistant

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.zennomex.R
import com.zennomex.core.ui.view.TrimmedTextView
import android.animation.AnimatorListenerAdapter as AnimationListener
import app.theme2.isVisible
import com.zennomex.core.util.ui.setOnClickAction
import app.ui.util.setVisible
import com.zennomex.presentation.main.mainfragment.view.transition.BubbleTransition
import com.zennomex.ui.view.informationbubble.InformationBubbleCircleProgress

@Suppress("TooManyFunctions")
open class DiscountAssistantView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Reported to hintStateListener: the -ING values when the expand animator starts and the -ED
     * values when it ends.
     */
    enum class HintState {
        COLLAPSING, COLLAPSED, EXPANDING, EXPANDED
    }

    /**
     * Looked up on first access only; findViewById gives null when the inflated layout has no
     * child with this id, and then setNotificationDotVisibility does nothing.
     */
    private val notificationDot: View? by lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(R.id.dot_notification) }

    /**
     * Holds the one description animator; each startDiscountsDescriptionExpandAnimation call
     * replaces it, and cancelExpandAnimator clears it.
     */
    private var expandAnimator: ObjectAnimator? = null
    private var roundedBubbleClickListener: (() -> Unit)? = null
    private var hintStateListener: ((HintState) -> Unit)? = null
    private var promoCodesClickListener: (() -> Unit)? = null

    /**
     * Starts true and is only a stored flag, set by setDiscountsDescriptionExpanded or at the
     * start of an expand animation; it is never read back from the view itself.
     */
    private var discountsDescriptionExpanded = true

    private lateinit var discountsDescription: TrimmedTextView
    private lateinit var roundedBubble: AppCompatImageView
    private lateinit var timerProgress: InformationBubbleCircleProgress
    private lateinit var timerValue: TextView
    private lateinit var timerGroup: Group

    init {
        // The side must be known before inflating because the right side uses a different layout
        // file; the lateinit views exist only after findViews, and both setupClickListeners and
        // applyStyleAttributes depend on them.
        View.inflate(context, getLayoutForAttributes(attrs), this)
        findViews()
        setupClickListeners()
        applyStyleAttributes(attrs)
    }

    private fun findViews() {
        discountsDescription = findViewById(R.id.discounts_description)
        roundedBubble = findViewById(R.id.rounded_bubble)
        timerProgress = findViewById(R.id.timer_progress)
        timerValue = findViewById(R.id.rounded_timer_value)
        timerGroup = findViewById(R.id.timer_group)
    }

    /**
     * Listeners are removed before end(), so ending does not call onAnimationEnd, which would run
     * onEnd, change the description's visibility and report EXPANDED or COLLAPSED.
     */
    private fun cancelExpandAnimator() {
        expandAnimator?.removeAllListeners()
        expandAnimator?.end()
        expandAnimator = null
    }

    /**
     * Any other value, including the -1 default used when the attribute is missing, falls back to
     * LEFT.
     */
    private fun getSideForValue(sideValue: Int) = when (sideValue) {
        DiscountAssistantSide.LEFT.value -> DiscountAssistantSide.LEFT
        DiscountAssistantSide.RIGHT.value -> DiscountAssistantSide.RIGHT
        else -> DiscountAssistantSide.LEFT
    }

    private fun applyStyleAttributes(attrs: AttributeSet?) {
        attrs?.let {
            context
                .obtainStyledAttributes(it, R.styleable.DiscountAssistantView)
                .also {
                    val drawable = it.getDrawable(R.styleable.DiscountAssistantView_icon)
                    val backgroundTintListResId =
                            it.getResourceId(R.styleable.DiscountAssistantView_background_tint, -1)
                    // Both values are read before the array is recycled, and the later calls use
                    // only those values.
                    it.recycle()

                    drawable?.let(::setDrawable)
                    // -1 is the default passed to getResourceId and means no tint attribute was
                    // given.
                    if (backgroundTintListResId != -1) {
                        setBackgroundTintList(backgroundTintListResId)
                    }
                }
        }
    }

    /**
     * Without attrs, as when the view is built in code, the left layout is used; with attrs, only
     * a side equal to DiscountAssistantSide.RIGHT.value selects layout_discount_assistant_right.
     */
    private fun getLayoutForAttributes(attrs: AttributeSet?): Int {
        return attrs?.run {
            var layoutResId = R.layout.layout_discount_assistant
            context
                    .obtainStyledAttributes(this, R.styleable.DiscountAssistantView)
                    .also {
                        val side = getSideForValue(
                                it.getInteger(
                                        R.styleable.DiscountAssistantView_discount_assistant_side,
                                        -1
                                )
                        )
                        it.recycle()

                        if (side == DiscountAssistantSide.RIGHT) {
                            layoutResId = R.layout.layout_discount_assistant_right
                        }
                    }
            layoutResId
        } ?: R.layout.layout_discount_assistant
    }

    private fun getDiscountDescriptionBoundsTransition(): Transition {
        // The transition targets only discountsDescription, so other children changed in the same
        // frame are not animated by it.
        val bounds = BubbleTransition().apply {
            addTarget(discountsDescription)
        }
        return bounds
    }

    private fun setupClickListeners() {
        // The callbacks are read at click time, so ones set later through the setters still apply;
        // while a callback is null, the click does nothing.
        roundedBubble.setOnClickListener { roundedBubbleClickListener?.invoke() }
        discountsDescription.setOnClickAction { promoCodesClickListener?.invoke() }
    }

    fun showRoundedBubble() {
        // Fades the whole view, not only the bubble, to alpha 1 over 300 ms. The view's animator
        // holds a single listener, so this replaces the one set by hideRoundedBubble.
        animate()
            .setDuration(300)
            .alphaBy(0f)
            .alpha(1f)
            .setListener(object : AnimationListener() {
                override fun onAnimationStart(animation: Animator) {
                    roundedBubble.setVisible(true)
                }
            })
    }

    fun isRoundedBubbleVisible() = roundedBubble.isVisible()

    fun applyScaleAndPivot(scalePoint: PointF, pivotPoint: PointF, alphaValue: Float) {
        discountsDescription.scaleX = scalePoint.x
        discountsDescription.scaleY = scalePoint.y
        // Pivot arguments are fractions of the measured size: on a 200×80 px description,
        // pivotPoint (1, 0.5) puts the pivot at x 200, y 40. Before the first measure both sizes
        // are 0, so the pivot sits at the top-left corner.
        discountsDescription.pivotX = pivotPoint.x * discountsDescription.measuredWidth
        discountsDescription.pivotY = pivotPoint.y * discountsDescription.measuredHeight
        discountsDescription.alpha = alphaValue
    }

    fun setBoundsAnimationProperties(bottom: Int? = null, right: Int? = null) {
        // A null argument collapses that side onto the opposite edge: bottom = null with top 40
        // sets bottom to 40, giving zero height.
        discountsDescription.bottom = bottom ?: discountsDescription.top
        discountsDescription.right = right ?: discountsDescription.left
    }

    fun hideRoundedBubble() {
        // The whole view ends at alpha 0 but stays laid out; only the bubble is set invisible,
        // once the fade ends.
        animate()
            .setDuration(300)
            .alphaBy(1f)
            .alpha(0f)
            .setListener(object : AnimationListener() {
                override fun onAnimationEnd(animation: Animator) {
                    roundedBubble.setVisible(false)
                }
            })
    }

    fun reset() {
        clearAllAnimations()
        // Because the listeners are dropped first, reset fires no onEnd and no HintState report.
        cancelExpandAnimator()
        roundedBubble.clearAnimation()
    }

    fun clearAllAnimations() {
        // Ends pending and running transitions on this view, such as the one from
        // animateDescriptionBoundsChange; clearAnimation affects only legacy View animations, not
        // the alpha fades.
        TransitionManager.endTransitions(this)
        roundedBubble.clearAnimation()
    }

    fun setTimerProgressVisible(visible: Boolean) = timerProgress.setVisible(visible)

    fun getDiscountsDescription(): String = discountsDescription.text.toString()

    /**
     * Sets the bubble's image alpha, on a 0–255 scale separate from the view alpha;
     * clearRoundedBubbleAlphaReset restores 255.
     */
    fun clearRoundedBubbleAlpha() = roundedBubble.setImageAlpha(0)

    fun isDiscountsDescriptionExpanded() = discountsDescriptionExpanded

    fun animateDescriptionBoundsChange(){
        // Call this before changing the description's bounds or visibility in the same frame;
        // TransitionManager then animates the difference over 300 ms.
        val bounds = getDiscountDescriptionBoundsTransition()
        bounds.duration = 300
        TransitionManager.beginDelayedTransition(this, bounds)
    }

    /**
     * Takes a color resource id, not a color value, and gives both bubbles the same tint.
     */
    fun setBackgroundTintList(@ColorRes backgroundTintRes: Int) = ContextCompat
        .getColorStateList(context, backgroundTintRes)
        .let {
            roundedBubble.backgroundTintList = it
            discountsDescription.backgroundTintList = it
        }

    fun setDiscountsDescription(discountsDescriptionSpannable: String) = discountsDescription.setText(
        discountsDescriptionSpannable
    )

    fun setDiscountsDescriptionExpanded(expanded: Boolean) {
        // Changes only the flag; nothing is animated or shown.
        discountsDescriptionExpanded = expanded
    }

    /**
     * BufferType.SPANNABLE keeps the spans, unlike the plain String overload above.
     */
    fun setDiscountsDescriptionSpannable(spannable: Spannable?) = discountsDescription.setText(
        spannable,
        TextView.BufferType.SPANNABLE
    )

    fun setDiscountsDescriptionVisible(visible: Boolean) = discountsDescription.setVisible(visible)

    fun setDrawable(drawable: Drawable) = roundedBubble.setImageDrawable(drawable)

    fun setNotificationDotVisibility(visible: Boolean) {
        notificationDot?.setVisible(visible)
    }

    fun setOnHintStateChangedListener(onStateChangedListener: (HintState) -> Unit) {
        hintStateListener = onStateChangedListener
    }

    fun setOnPromoCodesDescriptionClickListener(onPromoCodesDescriptionClickListener: () -> Unit) {
        promoCodesClickListener = onPromoCodesDescriptionClickListener
    }

    fun setOnRoundedBubbleClickListener(onRoundedBubbleClickListener: () -> Unit) {
        roundedBubbleClickListener = onRoundedBubbleClickListener
    }

    fun setProgress(value: Int) = timerProgress.updateProgress(value)

    fun setTimerValue(value: Int) = timerValue.setText(value.toString())

    fun isDiscountsDescriptionVisible() = discountsDescription.isVisible()

    /**
     * Each single-value holder animates from the property's current value to the target over 300
     * ms. The flag is set at once, so isDiscountsDescriptionExpanded already reports the target
     * while the animation runs. The description is shown at start in both directions and set to
     * the target visibility only at the end, so a collapse hides it once it finishes; onEnd runs
     * before that visibility change and the EXPANDED or COLLAPSED report.
     */
    fun startDiscountsDescriptionExpandAnimation(
        expanded: Boolean,
        scalePoint: PointF,
        pivotPoint: PointF,
        alphaValue: Float,
        onEnd: (() -> Unit)? = null
    ) {
        discountsDescriptionExpanded = expanded
        // cancel() runs while the old listener is still attached, so a still-running animator's
        // onAnimationEnd fires first, with its own onEnd and its old expanded value.
        expandAnimator?.cancel()
        expandAnimator?.removeAllListeners()
        // The pivot is fixed from the current measured size: pivotPoint (0, 1) on a 200×80 px
        // description gives pivot (0, 80).
        val pivotX = pivotPoint.x * discountsDescription.measuredWidth
        val pivotY = pivotPoint.y * discountsDescription.measuredHeight
        expandAnimator = ObjectAnimator.ofPropertyValuesHolder(
            discountsDescription,
            PropertyValuesHolder.ofFloat("alpha", alphaValue),
            PropertyValuesHolder.ofFloat("scaleX", scalePoint.x),
            PropertyValuesHolder.ofFloat("scaleY", scalePoint.y),
            PropertyValuesHolder.ofFloat("pivotX", pivotX),
            PropertyValuesHolder.ofFloat("pivotY", pivotY)
        ).apply {
            addListener(object : AnimationListener() {
                override fun onAnimationStart(animation: Animator) {
                    setDiscountsDescriptionVisible(true)
                    if (expanded) {
                        hintStateListener?.invoke(HintState.EXPANDING)
                    } else {
                        hintStateListener?.invoke(HintState.COLLAPSING)
                    }
                    super.onAnimationStart(animation)
                }

                override fun onAnimationEnd(animation: Animator) {
                    onEnd?.invoke()
                    setDiscountsDescriptionVisible(expanded)
                    if (expanded) {
                        hintStateListener?.invoke(HintState.EXPANDED)
                    } else {
                        hintStateListener?.invoke(HintState.COLLAPSED)
                    }
                    super.onAnimationEnd(animation)
                }
            })
            duration = 300
            start()
        }
    }

    fun clearRoundedBubbleAlphaReset() = roundedBubble.setImageAlpha(255)

    fun setTimerGroupVisible(visible: Boolean) = timerGroup.setVisible(visible)
}
