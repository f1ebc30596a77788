/*
 * Shows tariffs as a horizontal carousel that highlights the selected item and keeps it on screen.
 * The selected item is TariffAdapter.selectedPosition, or 0 with any other adapter. An item
 * decoration draws an active or inactive background behind the selected card. When the selection
 * changes, the decoration moves that background toward the new card over 350 ms. After each
 * completed layout, the layout manager restarts a 250 ms wait. Once layouts stop for that long,
 * the view smooth-scrolls to the selected item if it lies outside the visible range.
 */
package com.zennomex.feature.tariffs.presentation.root.adapter.carausel

import tariff.adapter.TariffAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.ui.view.EmptySupportRecyclerView as BaseRecyclerView
import resources.DimensionResources
import resources.IconResources

/**
 * RecyclerView, который ведет себя как "карусель".
 */
class TariffsRecyclerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseRecyclerView(
    context,
    attributeSet,
    defStyleAttr
) {

    /**
     * Message 0 from scheduleSettleCheck runs ensureCurrentVisible on the main thread; returning
     * true marks it handled.
     */
    private val settleHandler = Handler(Looper.getMainLooper()) {
        ensureCurrentVisible()
        true
    }

    init {
        itemAnimator = null
        layoutManager = CarouselLayoutManager(context)
        addItemDecoration(ActiveItemDecoration(context))
    }

    // Горизонтальная скорость fling уменьшается вдвое
    override fun fling(velocityX: Int, velocityY: Int): Boolean =
        super.fling(velocityX / 2, velocityY)

    /**
     * Each call drops the pending check and restarts the delay, so the check runs once, 250 ms
     * after the last call.
     */
    private fun scheduleSettleCheck() {
        settleHandler.removeMessages(0)
        settleHandler.sendEmptyMessageDelayed(0, 250)
    }

    /**
     * With positions 3..5 visible, selecting 7 scrolls to 7, while selecting 4 does nothing.
     */
    private fun ensureCurrentVisible() {
        val layoutManager = layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()

        val current = getCurrentAdapterPosition()
        if (current in first..last) {
            return
        } else {
            smoothScrollToPosition(current)
        }
    }

    private fun getCurrentAdapterPosition(): Int =
        (adapter as? TariffAdapter)?.selectedPosition ?: 0

    private inner class ActiveItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

        private var animator: ValueAnimator? = null

        private val activeDrawable: Drawable?
        private val inactiveDrawable: Drawable?
        private val inset = context.resources.getDimensionPixelSize(DimensionResources.itemInset)
        /**
         * Kept between frames because the animation moves the rect from its previous value.
         */
        private var bounds = Rect(inset, inset, inset, inset)
        /**
         * -1 matches no adapter position, so the first draw that finds the selected holder starts
         * the animation.
         */
        private var lastPosition = -1

        init {
            activeDrawable =
                ContextCompat.getDrawable(context, IconResources.activeItemBackground)
            inactiveDrawable =
                ContextCompat.getDrawable(context, IconResources.inactiveItemBackground)
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
            val position = getCurrentAdapterPosition()
            // Draws nothing while the selected item has no view holder, for example when it is off
            // screen.
            val holder = parent.findViewHolderForAdapterPosition(position) ?: return

            if (lastPosition != position) {
                lastPosition = position
                startAnimation()
            }

            val tariffAdapter = adapter as? TariffAdapter
            // Without a TariffAdapter, the item counts as enabled and gets the active background.
            val isActive = tariffAdapter?.isItemEnabled(holder.absoluteAdapterPosition) ?: true

            // Fraction from 0 to 1 only while the animator runs; otherwise null.
            val scale =
                (animator?.takeIf { it.isRunning }?.animatedValue as? Float)

            if (scale != null) {
                // Each frame moves every edge a fraction of the remaining distance to the card:
                // left 100, card left 300 and scale 0.5 give 200, and at scale 1 the rect matches
                // the card.
                bounds.set(
                    bounds.left + ((holder.itemView.left - bounds.left) * scale).toInt(),
                    bounds.top + ((holder.itemView.top - bounds.top) * scale).toInt(),
                    bounds.right + ((holder.itemView.right - bounds.right) * scale).toInt(),
                    bounds.bottom + ((holder.itemView.bottom - bounds.bottom) * scale).toInt()
                )
            } else {
                // With no animation running, the rect snaps to the card, so it follows the card
                // while scrolling.
                bounds.set(
                    holder.itemView.left,
                    holder.itemView.top,
                    holder.itemView.right,
                    holder.itemView.bottom
                )
            }
            drawDrawable(c, bounds, isActive)
        }

        private fun drawDrawable(canvas: Canvas, bounds: Rect, isActive: Boolean) {
            val drawable =
                if (isActive) activeDrawable else inactiveDrawable
            drawable?.bounds = bounds
            drawable?.draw(canvas)
        }

        /**
         * Cancelling restarts a fast second change from the rect's current position; each update
         * invalidates the RecyclerView so the decoration is redrawn.
         */
        private fun startAnimation() {
            animator?.cancel()
            animator = ValueAnimator.ofFloat(0f, 1f).also {
                it.duration = 350
                it.addUpdateListener { invalidate() }
                it.start()
            }
        }
    }

    inner class CarouselLayoutManager(context: Context) :
        LinearLayoutManager(context, HORIZONTAL, false) {

        private var smoothScroller: LinearSmoothScroller? = null
        override fun canScrollHorizontally(): Boolean = true
        override fun isAutoMeasureEnabled(): Boolean = true

        /**
         * Ignores negative positions; the scroller is created once and reused for every request.
         */
        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
            if (position < 0) return
            if (smoothScroller == null) {
                smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
                    // 50 ms per inch of travel, converted to ms per pixel: at 480 dpi this is
                    // about 0.104 ms per pixel.
                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float = 50f / displayMetrics.densityDpi
                    override fun getHorizontalSnapPreference() = SNAP_TO_ANY
                    override fun getVerticalSnapPreference() = SNAP_TO_ANY
                }
            }
            smoothScroller?.targetPosition = position
            startSmoothScroll(smoothScroller)
        }

        /**
         * Each completed layout pass restarts the settle check.
         */
        override fun onLayoutCompleted(state: RecyclerView.State?) {
            super.onLayoutCompleted(state)
            scheduleSettleCheck()
        }
    }

    companion object
}
