/*
 * A map marker overlay driven by two separate state machines: a move state that places the marker
 * body, its oval and its shadow, and a view state that picks which content view is shown inside
 * the marker. Leaving GONE jumps straight to the target pose; the other move transitions animate
 * over 200 ms. Each vertical offset is reported to an optional MarkerOffsetListener so a caller
 * can move other content in step. The loader content runs an infinite alpha pulse that is
 * cancelled on detach and restarted on reattach.
 */
package com.zennomex.ui.view.marker

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.core.widget.ImageViewCompat
import animation.ViewPropertyListenerAdapter
import com.zennomex.R
import city.config.SeasonalTheme
import app.core.view.performClickHaptic
import app.core.view.setUniformScale
import app.core.view.setVisibleState

class AnimatedMarkerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Starts at GONE and is written only at the end of setMarkerMoveState, after that transition's
     * effects have been started.
     */
    private var moveState = MarkerMoveState.GONE
    /**
     * One shared interpolator is used by every move, scale and loader animation, and it is passed
     * to the listener so the caller can match the curve.
     */
    private val interpolator = DecelerateInterpolator()

    private val markerView: View
    private val markerOval: ImageView
    private val shadowView: ImageView
    private val backgroundView: ImageView
    private val viewContainer: ViewGroup
    private val loaderView: ImageView
    private val blockView: ImageView
    private val pinView: ImageView
    private val foregroundImageView: ImageView
    private val largeTextView: TextView
    private val smallTextView: TextView
    private val singleLineTextView: TextView

    private var offsetListener: MarkerOffsetListener? = null

    /**
     * Lift used in UP, applied as a negative translationY; for example, a 20px dimension gives
     * translationY -20.
     */
    private val normalOffset = context.resources.getDimension(R.dimen.animated_marker_move_animation_normal_offset)
    /**
     * Applied as a positive translationY in DOWN_TO_PPL, which moves the body below its resting
     * position at 0.
     */
    private val pplOffset = context.resources.getDimension(R.dimen.animated_marker_move_animation_ppl_offset)

    /**
     * Must name the content view that is currently visible, because hideMarkerState relies on it
     * to know what to hide.
     */
    private var markerState = DEFAULT_STATE
    /**
     * A new animator is created each time LOADER is shown; the reference is kept so it can be
     * cancelled on hide or detach and restarted on reattach.
     */
    private var loaderAnimator: ObjectAnimator? = null

    init {
        val view = inflate(context, R.layout.layout_animated_marker, this)
        markerView = view.findViewById(R.id.marker)
        markerOval = view.findViewById(R.id.marker_oval)
        shadowView = view.findViewById(R.id.marker_shadow)
        backgroundView = view.findViewById(R.id.marker_background)
        viewContainer = view.findViewById(R.id.marker_view_container)
        loaderView = view.findViewById(R.id.marker_loader)
        blockView = view.findViewById(R.id.marker_block)
        pinView = view.findViewById(R.id.marker_pin)
        foregroundImageView = view.findViewById(R.id.marker_foreground_image)
        largeTextView = view.findViewById(R.id.marker_large_text)
        smallTextView = view.findViewById(R.id.marker_small_text)
        singleLineTextView = view.findViewById(R.id.marker_single_line_text)
        // Shows only the default content, which pairs the visible view with markerState's initial
        // value.
        showMarkerState(DEFAULT_STATE)
    }

    /**
     * The branch is chosen by the old state and then the new one, so the same target can be
     * reached in different ways. For example, UP from GONE sets translationY to -normalOffset and
     * the shadow scale to 2 at once, while UP from DOWN_TO_MAP animates to that pose. Asking for
     * the current state returns early and does nothing.
     */
    fun setMarkerMoveState(newState: MarkerMoveState) {
        val state = moveState
        if (state == newState) {
            return
        }
        when (state) {
            // From GONE nothing is on screen, so each target pose is set instantly and reported
            // through onOffsetChanged rather than onAnimateOffset.
            MarkerMoveState.GONE -> {
                when (newState) {
                    MarkerMoveState.GONE -> Unit
                    MarkerMoveState.UP -> {
                        setMarkerMoveVisibility(true)
                        moveMarkerUpImmediately()
                        enlargeShadowImmediately()
                    }
                    MarkerMoveState.DOWN_TO_PPL -> {
                        setMarkerMoveVisibility(true)
                        applyPplOffset()
                        // The oval and shadow collapse to scale 0, so the PPL pose is shown
                        // without them.
                        hideOvalImmediately()
                        hideShadowImmediately()
                    }
                    MarkerMoveState.DOWN_TO_MAP -> {
                        setMarkerMoveVisibility(true)
                        resetPosition()
                        showShadowImmediately()
                    }
                }
            }
            MarkerMoveState.UP -> {
                when (newState) {
                    MarkerMoveState.GONE -> {
                        // Stops the running move and scale animations and calls onCancelAnimation;
                        // translation and scales stay as they are until the next transition out of
                        // GONE sets them again.
                        setMarkerMoveVisibility(false)
                        cancelAnimations()
                    }
                    MarkerMoveState.UP -> Unit
                    MarkerMoveState.DOWN_TO_PPL -> {
                        animateToPpl()
                        hideMarkerOval()
                        hideShadow()
                    }
                    MarkerMoveState.DOWN_TO_MAP -> {
                        // animateMarkerUp moves translationY from -normalOffset back to 0, while
                        // the shadow shrinks from scale 2 back to 1.
                        animateMarkerUp()
                        showShadow()
                    }
                }
            }
            MarkerMoveState.DOWN_TO_PPL -> {
                when (newState) {
                    MarkerMoveState.GONE -> {
                        setMarkerMoveVisibility(false)
                        // The oval was scaled to 0 for PPL, and GONE to UP or GONE to DOWN_TO_MAP
                        // do not reset it, so it is restored here before hiding.
                        showOvalImmediately()
                        cancelAnimations()
                    }
                    MarkerMoveState.UP -> {
                        animateMarkerDownFromPpl()
                        enlargeShadow()
                        showMarkerOval()
                    }
                    MarkerMoveState.DOWN_TO_PPL -> Unit
                    MarkerMoveState.DOWN_TO_MAP -> {
                        // Reverses the PPL pose: the body animates from pplOffset to 0 while the
                        // oval and shadow grow from 0 back to 1.
                        animateFromPplToMap()
                        showShadow()
                        showMarkerOval()
                    }
                }
            }
            MarkerMoveState.DOWN_TO_MAP -> {
                when (newState) {
                    MarkerMoveState.GONE -> {
                        setMarkerMoveVisibility(false)
                        cancelAnimations()
                    }
                    MarkerMoveState.UP -> {
                        // Moves the body from 0 to -normalOffset and doubles the shadow, ending in
                        // the same pose that GONE to UP sets instantly.
                        animateMarkerDown()
                        enlargeShadow()
                    }
                    MarkerMoveState.DOWN_TO_PPL -> {
                        animateToPpl()
                        hideShadow()
                        hideMarkerOval()
                    }
                    MarkerMoveState.DOWN_TO_MAP -> Unit
                }
            }
        }
        // Saved last, so the next call compares against the state whose animations were just
        // started, even if they are still running.
        moveState = newState
    }

    fun setMarkerForegroundImage(@DrawableRes imageResId: Int) {
        foregroundImageView.setImageResource(imageResId)
    }

    fun setMarkerSmallText(text: String?) {
        smallTextView.text = text
    }

    fun setMarkerLargeText(text: String?) {
        largeTextView.text = text
    }

    fun setMarkerSingleLineText(text: String?) {
        singleLineTextView.text = text
    }

    fun setMarkerColor(@ColorInt color: Int) {
        ImageViewCompat.setImageTintList(backgroundView, ColorStateList.valueOf(color))
    }

    /**
     * Only NEW_YEAR changes anything; no branch here reverts the pin and loader after that
     * decoration has been applied. The padding is cleared so the snowflake fills each view.
     */
    fun applyDecoration(decoration: SeasonalTheme) {
        if (decoration == SeasonalTheme.NEW_YEAR) {
            pinView.setImageResource(R.drawable.decoration_ny_pickup_marker_snowflake)
            pinView.setColorFilter(Color.WHITE)
            pinView.setPadding(0, 0, 0, 0)

            loaderView.setImageResource(R.drawable.decoration_ny_pickup_marker_snowflake)
            loaderView.setColorFilter(Color.WHITE)
            loaderView.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * The hide and the show run between the disable and the re-enable, so swaps into LOADER, or
     * from LOADER to PIN, get no appear or disappear animation. All other swaps, for example PIN
     * to BLOCK, animate through the container's transition. viewContainer must already carry a
     * LayoutTransition, because it is read without a null check.
     */
    fun setMarkerViewState(newState: MarkerViewState) {
        val state = markerState
        if (state == newState) {
            return
        }
        // Appearing/disappearing transitions are suspended while switching to or from the loader
        val animate =
            newState == MarkerViewState.LOADER || (state == MarkerViewState.LOADER && newState == MarkerViewState.PIN)
        if (animate) {
            viewContainer.run {
                layoutTransition.disableTransitionType(LayoutTransition.APPEARING)
                layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING)
            }
        }
        // markerState still holds the old value here, the same as state.
        hideMarkerState(markerState)
        showMarkerState(newState)
        if (animate) {
            viewContainer.run {
                layoutTransition.enableTransitionType(LayoutTransition.APPEARING)
                layoutTransition.enableTransitionType(LayoutTransition.DISAPPEARING)
            }
        }
        markerState = newState
    }

    fun setMarkerOffsetListener(markerOffsetListener: MarkerOffsetListener) {
        offsetListener = markerOffsetListener
    }

    /**
     * Toggles only the body, oval and shadow; this FrameLayout's own visibility is unchanged.
     */
    private fun setMarkerMoveVisibility(visible: Boolean) {
        markerView.setVisibleState(visible)
        markerOval.setVisibleState(visible)
        shadowView.setVisibleState(visible)
    }

    /**
     * Resets to the static background first, because the PPL transitions leave an animated
     * background in place.
     */
    private fun animateMarkerUp() {
        backgroundView.setImageResource(R.drawable.bg_animated_marker_background)
        ViewCompat.animate(markerView)
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(interpolator)
            .translationY(0f)
            .setListener(createOffsetListener(0f))
            .start()
    }

    private fun animateMarkerDown() {
        backgroundView.setImageResource(R.drawable.bg_animated_marker_background)
        ViewCompat.animate(markerView)
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(interpolator)
            .translationY(-normalOffset)
            .setListener(createOffsetListener(-normalOffset))
            .start()
    }

    private fun animateMarkerDownFromPpl() {
        // The animated background is started only if the drawable implements Animatable; otherwise
        // it is shown as a static image.
        backgroundView.setImageResource(R.drawable.bg_animated_marker_background_animated_from_ppl)
        (backgroundView.drawable as? Animatable)?.start()
        ViewCompat.animate(markerView)
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(interpolator)
            .translationY(-normalOffset)
            .setListener(createOffsetListener(-normalOffset))
            .start()
    }

    /**
     * Unlike the other moves, this one also fires a click haptic when the body lands at pplOffset;
     * the offset is still reported when the animation starts.
     */
    private fun animateToPpl() {
        backgroundView.setImageResource(R.drawable.bg_animated_marker_background_animated_to_ppl)
        (backgroundView.drawable as? Animatable)?.start()
        ViewCompat.animate(markerView)
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(interpolator)
            .translationY(pplOffset)
            .setListener(object : ViewPropertyListenerAdapter() {

                override fun onAnimationEnd(view: View) {
                    view.performClickHaptic()
                }

                override fun onAnimationStart(view: View) {
                    notifyOffsetChanged(pplOffset)
                }
            })
            .start()
    }

    private fun animateFromPplToMap() {
        backgroundView.setImageResource(R.drawable.bg_animated_marker_background_animated_from_ppl)
        (backgroundView.drawable as? Animatable)?.start()
        ViewCompat.animate(markerView)
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(interpolator)
            .translationY(0f)
            .setListener(createOffsetListener(0f))
            .start()
    }

    private fun showMarkerOval() {
        scaleView(markerOval, 1f)
    }

    private fun hideMarkerOval() {
        scaleView(markerOval, 0f)
    }

    private fun showShadow() {
        scaleView(shadowView, 1f)
    }

    private fun enlargeShadow() {
        scaleView(shadowView, 2f)
    }

    private fun hideShadow() {
        scaleView(shadowView, 0f)
    }

    /**
     * Scale animations carry no listener, so offsetListener only ever hears about the body's
     * translation.
     */
    private fun scaleView(view: View, scale: Float) {
        ViewCompat.animate(view)
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(interpolator)
            .scaleX(scale)
            .scaleY(scale)
            .start()
    }

    private fun cancelAnimations() {
        // The body's listener is cleared before cancelling so that no move callback, such as the
        // PPL haptic, runs for the cancelled animation.
        ViewCompat.animate(markerView).setListener(null).cancel()
        ViewCompat.animate(markerOval).cancel()
        ViewCompat.animate(shadowView).cancel()
        offsetListener?.onCancelAnimation()
    }

    /**
     * Reports the target offset once, when the animation starts, not on each frame; the listener
     * receives the duration and interpolator so it can run its own matching animation.
     */
    private fun createOffsetListener(offset: Float): ViewPropertyAnimatorListener {
        return object : ViewPropertyListenerAdapter() {
            override fun onAnimationStart(view: View) {
                notifyOffsetChanged(offset)
            }
        }
    }

    /**
     * LOADER also cancels the pulse, which leaves loaderView's alpha wherever the pulse stopped
     * until startLoaderAnimation resets it.
     */
    private fun hideMarkerState(oldState: MarkerViewState) {
        when (oldState) {
            MarkerViewState.PIN -> pinView.setVisibleState(false)
            MarkerViewState.BLOCK -> blockView.setVisibleState(false)
            MarkerViewState.FOREGROUND_IMAGE -> foregroundImageView.setVisibleState(false)
            MarkerViewState.LOADER -> {
                loaderAnimator?.cancel()
                loaderView.setVisibleState(false)
            }
            MarkerViewState.SINGLE_TEXT -> singleLineTextView.setVisibleState(false)
            MarkerViewState.LARGE_AND_SMALL_TEXT -> {
                smallTextView.setVisibleState(false)
                largeTextView.setVisibleState(false)
            }
        }
    }

    private fun showMarkerState(newState: MarkerViewState) {
        when (newState) {
            MarkerViewState.PIN -> pinView.setVisibleState(true)
            MarkerViewState.BLOCK -> blockView.setVisibleState(true)
            MarkerViewState.FOREGROUND_IMAGE -> foregroundImageView.setVisibleState(true)
            MarkerViewState.LOADER -> startLoaderAnimation()
            MarkerViewState.SINGLE_TEXT -> singleLineTextView.setVisibleState(true)
            MarkerViewState.LARGE_AND_SMALL_TEXT -> {
                smallTextView.setVisibleState(true)
                largeTextView.setVisibleState(true)
            }
        }
    }

    private fun startLoaderAnimation() {
        // Alpha is set to the animator's start value before the view is shown, so the first
        // visible frame matches 0.2 instead of a leftover alpha.
        loaderView.alpha = 0.2f
        loaderView.setVisibleState(true)
        // REVERSE with INFINITE pulses 0.2 to 1 and back, 1000 ms each way, until it is cancelled
        // in hideMarkerState or onDetachedFromWindow.
        loaderAnimator = ObjectAnimator.ofFloat(loaderView, View.ALPHA, 0.2f, 1f).also {
            it.duration = LOADER_ANIMATION_DURATION
            it.interpolator = interpolator
            it.repeatMode = ValueAnimator.REVERSE
            it.repeatCount = ValueAnimator.INFINITE
            it.start()
        }
    }

    private fun notifyOffsetChanged(offset: Float) {
        offsetListener?.onAnimateOffset(offset, ANIMATION_DURATION, interpolator)
    }

    /**
     * The instant counterparts of the animated moves report through onOffsetChanged instead of
     * onAnimateOffset, because no animation runs.
     */
    private fun resetPosition() {
        backgroundView.setImageResource(R.drawable.bg_animated_marker_background)
        markerView.translationY = 0f
        offsetListener?.onOffsetChanged(0f)
    }

    private fun applyPplOffset() {
        backgroundView.setImageResource(R.drawable.bg_animated_marker_background_ppl)
        markerView.translationY = pplOffset
        offsetListener?.onOffsetChanged(pplOffset)
    }

    private fun showOvalImmediately() {
        markerOval.setUniformScale(1f)
    }

    private fun hideOvalImmediately() {
        markerOval.setUniformScale(0f)
    }

    private fun showShadowImmediately() {
        shadowView.setUniformScale(1f)
    }

    private fun enlargeShadowImmediately() {
        shadowView.setUniformScale(2f)
    }

    private fun hideShadowImmediately() {
        shadowView.setUniformScale(0f)
    }

    private fun moveMarkerUpImmediately() {
        backgroundView.setImageResource(R.drawable.bg_animated_marker_background)
        markerView.translationY = -normalOffset
        offsetListener?.onOffsetChanged(-normalOffset)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the pulse that was cancelled on detach; start() on the reused animator begins
        // again from alpha 0.2.
        if (markerState == MarkerViewState.LOADER) {
            loaderAnimator?.takeIf { !it.isStarted }?.start()
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelled before super so the infinite animator does not keep running while the view is
        // detached.
        loaderAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * PIN is both the initial markerState and the content shown by init.
         */
        private val DEFAULT_STATE = MarkerViewState.PIN
        private const val ANIMATION_DURATION = 200L
        private const val LOADER_ANIMATION_DURATION = 1000L
    }

    /**
     * onAnimateOffset is called at the start of each animated move with its target offset,
     * onOffsetChanged is called for instant jumps, and onCancelAnimation is called only when the
     * marker moves to GONE.
     */
    interface MarkerOffsetListener {
        fun onAnimateOffset(
            targetOffset: Float,
            duration: Long,
            interpolator: Interpolator
        )

        fun onOffsetChanged(offset: Float)

        fun onCancelAnimation()
    }

    /**
     * One content view is shown for each value, except LARGE_AND_SMALL_TEXT, which shows two
     * TextViews together.
     */
    enum class MarkerViewState {
        PIN, BLOCK, FOREGROUND_IMAGE, LOADER, SINGLE_TEXT, LARGE_AND_SMALL_TEXT
    }

    /**
     * GONE hides the body, oval and shadow. UP lifts the body by normalOffset with the shadow at
     * scale 2. DOWN_TO_MAP rests the body at 0 with the shadow at 1. DOWN_TO_PPL drops the body by
     * pplOffset with the oval and shadow at scale 0.
     */
    enum class MarkerMoveState {
        GONE, UP, DOWN_TO_PPL, DOWN_TO_MAP
    }
}
