/*
 * Lays out tariffs in a horizontal list and moves a separate frame view, set from outside, so that
 * it sits over the selected tariff. Scroll callbacks keep a running sum of horizontal scroll in
 * scrollOffset. updateFrameState stores the selected item's position in that scrolled content
 * space and sizes and colours the frame. On idle, the frame is animated to that position minus the
 * current offset. After every layout pass the layout manager smooth-scrolls the selected item to a
 * fixed offset from the list start, and flings are turned off, so the list moves only by drag and
 * these programmatic scrolls.
 */
package com.zennomex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import com.zennomex.core.util.FileUtils
import com.zennomex.presentation.main.mainfragment.view.TariffsAdapter

class TariffsRecyclerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : EmptySupportRecyclerView(context, attributeSet, defStyle) {

    /**
     * Must be set through setFrameView before any scroll, layout completion or detach reaches it,
     * since reading an unset lateinit field throws.
     */
    private lateinit var frameView: View
    private var scrollOffset = 0f
    private var itemX = 0f
    private var itemWidth = 0
    private val interpolator = FileUtils.createInterpolator()

    /**
     * Falls back to position 0 when the adapter is not a TariffsAdapter.
     */
    private val currentAdapterPosition: Int
        get() = (adapter as? TariffsAdapter)?.selectedPosition ?: 0

    /**
     * Null when the selected position has no laid-out holder, for example when it is off screen.
     */
    private val currentItem: RecyclerView.ViewHolder?
        get() = findViewHolderForAdapterPosition(currentAdapterPosition)

    init {
        itemAnimator = null
        layoutManager = CenteredLinearLayoutManager(context)
        addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                updateFrameState()

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The frame's screen x is the item's content x minus the scroll so far. An
                    // item at x 40 seen with scrollOffset 300 gives itemX 340; if scrolling stops
                    // at offset 320, the frame goes to translation 20.
                    ViewCompat.animate(frameView)
                        .translationX(itemX - scrollOffset)
                        .setDuration(200L)
                        .setInterpolator(interpolator)
                        .start()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollOffset += dx.toFloat()

                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    frameView.clearAnimation()
                    // While dragging, the frame jumps to the selected item. If that item has no
                    // holder, the frame is moved against the scroll by dx instead.
                    currentItem?.let { item -> frameView.x = item.itemView.x }
                        ?: run { frameView.x = frameView.x - dx.toFloat() }
                } else {
                    // Scrolls that are not under the finger, such as the smooth scroll to the
                    // selection, move the frame by the same dx in a short animation.
                    ViewCompat.animate(frameView)
                        .translationXBy(-dx.toFloat())
                        .setDuration(10L)
                        .setInterpolator(interpolator)
                        .start()
                }
            }
        })
    }


    private fun alignToCurrentItem() {
        smoothScrollToPosition(currentAdapterPosition)
        updateFrameState()
    }

    private fun updateFrameState() {
        currentItem?.let {
            // A null result, when the adapter is not a TariffsAdapter, also counts as active.
            if ((adapter as? TariffsAdapter)?.isActive(it.adapterPosition) != false) {
                frameView.setBackgroundResource(R.drawable.tariff_frame_bg_active)
            } else {
                frameView.setBackgroundResource(R.drawable.tariff_frame_bg_inactive)
            }

            itemX = it.itemView.x + scrollOffset
            itemWidth = it.itemView.width
            frameView.layoutParams.width = itemWidth

            // Skips the request while the frame is already in a layout pass.
            if (!frameView.isInLayout) {
                frameView.requestLayout()
            }
        }
    }

    override fun onDetachedFromWindow() {
        frameView.clearAnimation()
        super.onDetachedFromWindow()
    }

    fun setFrameView(view: View) {
        frameView = view
    }

    /**
     * Returning false without starting a fling means the list stops where the finger lifts.
     */
    override fun fling(velocityX: Int, velocityY: Int): Boolean = false

    /**
     * Центрирует выбранный итем.
     */
    private class CenteringSmoothScroller(
        context: Context,
        private val targetOffset: Int
    ) : LinearSmoothScroller(context) {

        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Ignores the snap preference and box end, and places the view start targetOffset
            // pixels after the box start. With boxStart 0, targetOffset 60 and viewStart 200, this
            // returns -140.
            return (boxStart + targetOffset) - viewStart
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Gives milliseconds per pixel: at 480 dpi this is about 0.104, so 1000 pixels take
            // about 104 ms.
            return 50f / displayMetrics.densityDpi
        }
    }

    /**
     * [LinearLayoutManager], плавно скроллящий к позиции с отступом на ширину рамки тарифа и боковой отступ списка.
     */
    private inner class CenteredLinearLayoutManager(context: Context) :
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {

        /**
         * Frame width plus the list side offset, in pixels, used as the distance of the selected
         * item's start from the list start.
         */
        private val frameSpacing =
            context.resources.getDimensionPixelSize(R.dimen.tariff_frame_width) +
                context.resources.getDimensionPixelSize(R.dimen.tariffs_list_side_offset)


        override fun canScrollHorizontally(): Boolean = true

        override fun canScrollVertically(): Boolean = true

        override fun smoothScrollToPosition(
            recyclerView: RecyclerView,
            state: RecyclerView.State?,
            position: Int
        ) {
            // Uses the centering scroller so the target position lands frameSpacing pixels from
            // the list start.
            val smoothScroller = CenteringSmoothScroller(recyclerView.context, frameSpacing)
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }

        override fun onLayoutCompleted(state: RecyclerView.State?) {
            super.onLayoutCompleted(state)
            // Runs after each layout, so both the first layout and adapter changes realign the
            // list and the frame. Being an inner class lets this call the outer list's method.
            alignToCurrentItem()
        }
    }
}
