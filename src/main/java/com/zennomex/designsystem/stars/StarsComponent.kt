/*
 * Lays out five StarItemView children in a centered horizontal row and uses them as a rating
 * input. Clicking a star selects it and every star before it, may play a short scale pulse, gives
 * haptic feedback and reports the 1-based rating to onRatingChangeListener. The rating getter
 * counts selected stars, while the setter and clearRating change selection without calling the
 * listener. Every child is cast to StarItemView, so any other child makes these methods throw.
 */
package com.zennomex.designsystem.stars

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import resources.IdRes

class StarsComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val clickListener = OnClickListener {
        onStarClicked(it)
    }

    var onRatingChangeListener: ((Int) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        addStarViews()
    }

    private fun addStarViews() {

        val stars = arrayOf(
            StarItemView(context).apply { id = IdRes.star1 },
            StarItemView(context).apply { id = IdRes.star2 },
            StarItemView(context).apply { id = IdRes.star3 },
            StarItemView(context).apply { id = IdRes.star4 },
            StarItemView(context).apply { id = IdRes.star5 }
        )
        // Zero width with weight 1 splits the row's width equally among the five stars.
        val layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        stars.forEach {
            it.setOnClickListener(clickListener)
            addView(it, layoutParams)
        }
    }

    private fun onStarClicked(view: View) {
        val starView = view.asStarItemView()
        selectStar(starView)
        performHapticFeedback(
            HapticFeedbackConstants.VIRTUAL_KEY,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
        )
    }

    private fun selectStar(selectedStarItemView: StarItemView) {
        // Position is 0-based: clicking the third star gives 2, selects indices 0 to 2 and reports
        // rating 3.
        val selectedStarPosition = indexOfChild(selectedStarItemView)
        // Runs before the selection loop, so the pulse plays only if the clicked star was already
        // selected before this click.
        animateSelectedStar(selectedStarItemView)
        children.forEachIndexed { index, view ->
            view.asStarItemView().setSelectedState(index <= selectedStarPosition)
        }
        onRatingChangeListener?.invoke(selectedStarPosition + 1)
    }

    private fun animateSelectedStar(selectedStarItemView: StarItemView) {
        if (selectedStarItemView.isStarSelected()) {
            // Grows to 1.2 times size over 125 ms, then the end action shrinks back to 1.0 over
            // another 125 ms.
            selectedStarItemView.animate()
                .scaleX(1.2f)
                .scaleY(1.2f)
                .setDuration(125)
                .withEndAction { selectedStarItemView.resetStarScale() }
                .start()
        }
    }

    /**
     * Stops a running star animation and puts the stars back to their normal size.
     */
    fun cancelAnimation() {
        // Cancelling drops the pending end action too, so the scale is reset explicitly
        // afterwards.
        children.forEach {
            it.animate().cancel()
            it.asStarItemView().resetStarScale()
        }
    }

    fun clearRating() {
        children.forEach {
            val childStarItem = it.asStarItemView()
            childStarItem.setSelectedState(false)
        }
    }

    var rating: Int
        get() {
            var rating = 0
            // Clicks and the setter always select a leading run of stars, so this count equals the
            // highest selected position plus one.
            children.forEach {
                val childStarItem = it.asStarItemView()
                if (childStarItem.isStarSelected()) {
                    rating++
                }
            }
            return rating
        }
        set(value) {
            // Values outside 1..5, including 0, are ignored; use clearRating to reset. Setting 3
            // selects indices 0 to 2.
            if (value in 1..5) {
                children.forEachIndexed { index, view ->
                    val childStarItem = view.asStarItemView()
                    childStarItem.setSelectedState(index <= value - 1)
                }
            }
        }

    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        // Clicks are handled by the star children, so they must follow this view's clickable flag.
        children.forEach { child ->
            child.isClickable = clickable
        }
    }

    private fun View.asStarItemView() =
        (this as StarItemView)

    private fun StarItemView.resetStarScale() {
        animate()
            .scaleX(1.0f)
            .scaleY(1.0f)
            .setDuration(125)
            .start()
    }
}
