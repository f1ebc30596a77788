/*
 * Compound button with a title, an optional subtitle and a trailing icon. A non-blank subtitle
 * appears at once at full width. A blank one collapses the subtitle by animating its width to
 * zero, then hides it and clears its text. The clearable flag switches the icon between a padded
 * clear icon that can be clicked and a chevron that cannot. widthAnimator is the shared state; it
 * is cancelled before a new subtitle is shown and when the view is detached.
 */
package com.zennomex.presentation.main.mainfragment.orderoptions.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.resources.ScreenUtils
import app.core.view.expandTouchArea
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState
import com.zennomex.R
import animation.AnimatorListenerAdapter2

/**
 * Кнопка опций.
 */
class OrderOptionButtonView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val subtitleView: TextView
    private val iconView: ImageView
    private val animationContainer: ViewGroup
    /**
     * Called when the icon is clicked; by default it does nothing.
     */
    var iconClickListener: () -> Unit = {}
    /**
     * Kept so a running collapse can be cancelled or detected.
     */
    private var widthAnimator: ValueAnimator? = null

    init {
        View.inflate(context, R.layout.layout_order_option_button, this)
        titleView = findViewById(R.id.title)
        subtitleView = findViewById(R.id.subtitle)
        iconView = findViewById(R.id.icon)
        animationContainer = findViewById(R.id.animation_container)
        // Container changes animate for 200 ms without animating the parent views as well.
        animationContainer.layoutTransition.setAnimateParentHierarchy(false)
        animationContainer.layoutTransition.setDuration(ANIMATION_CHANGE_CONTAINER_DURATION_MS)

        iconView.setOnSingleClick { iconClickListener() }
        // Enlarges the icon's touch area by 12 dp.
        iconView.expandTouchArea(CLICKABLE_AREA_PADDING)
    }

    private fun setSubtitleViewWidth(width: Int) {
        with(subtitleView.layoutParams) {
            this.width = width
            // Assigning layoutParams again makes the width change take effect on layout.
            subtitleView.layoutParams = this
        }
    }

    private fun collapseSubtitle() {
        // Cancelling first stops two animators from writing the width at once.
        widthAnimator?.cancel()
        // Animates from the current width down to zero over 250 ms; for example, a subtitle 300 px
        // wide narrows to 0.
        widthAnimator = ValueAnimator.ofInt(subtitleView.width, 0).apply {
            addUpdateListener {
                setSubtitleViewWidth(it.animatedValue as Int)
            }
            addListener(object : AnimatorListenerAdapter2() {
                override fun onAnimationStart(animation: Animator) {
                    // With ellipsize off, the text is cut off as the view narrows instead of
                    // ending in an ellipsis.
                    subtitleView.ellipsize = null
                }

                override fun onAnimationEnd(animation: Animator) {
                    subtitleView.setVisibleState(false)
                    // Clearing the text makes a later blank subtitle skip the collapse, because
                    // there is nothing left to hide.
                    subtitleView.text = null
                }
            })
            duration = 250L
            start()
        }
    }

    override fun onDetachedFromWindow() {
        // Stops width updates after the view leaves the window.
        widthAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun updateSubtitleAndIcon(subtitle: String?, clearable: Boolean) {
        if (subtitle.isNullOrBlank()) {
            val animating = widthAnimator?.isRunning == true
            // Collapses only when some text is showing and no animation is running, so repeated
            // blank calls during a collapse do nothing.
            if (subtitleView.text.isNullOrBlank().not() && !animating) {
                collapseSubtitle()
            }
        } else {
            // A new subtitle cancels any collapse, then restores the ellipsis, visibility and full
            // width that the collapse may have left at zero or part way.
            widthAnimator?.cancel()
            subtitleView.ellipsize = TextUtils.TruncateAt.END
            subtitleView.setVisibleState(true)
            setSubtitleViewWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            subtitleView.text = subtitle
        }
        if (clearable) {
            // In clearable mode the icon gets 4 dp padding and becomes clickable.
            iconView.setImageResource(R.drawable.ic_exit)
            iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
            iconView.isClickable = true
        } else {
            iconView.setImageResource(R.drawable.ic_chevron_right_24dp)
            // The chevron has no padding and is not clickable.
            iconView.setPadding(0, 0, 0, 0)
            iconView.isClickable = false
        }
    }

    companion object {
        private const val ANIMATION_CHANGE_CONTAINER_DURATION_MS = 200L
        /**
         * Both pixel sizes are computed once, when the class is first loaded.
         */
        private val iconPadding = ScreenUtils.dpToPx(4f)
        private val CLICKABLE_AREA_PADDING = ScreenUtils.dpToPx(12f)
    }
}
