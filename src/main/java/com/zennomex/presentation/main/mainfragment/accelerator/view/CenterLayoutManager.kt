/*
 * Horizontal list layout whose smooth scrolls stop with the target item inset from the list start
 * by one price card width plus a 16dp margin. Each smoothScrollToPosition call builds a new
 * scroller holding that offset, and the scroller overrides only alignment and speed.
 */
package com.zennomex.presentation.main.mainfragment.accelerator.view

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R

class CenterLayoutManager(context: Context) : LinearLayoutManager(
    context, HORIZONTAL, false
) {

    private val cardOffset = context.resources.getDimensionPixelSize(R.dimen.accelerator_price_width) +
        context.resources.getDimensionPixelSize(R.dimen.margin_16dp)

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val centerSmoothScroller: RecyclerView.SmoothScroller = CenterSmoothScroller(
            recyclerView.context,
            cardOffset
        )
        centerSmoothScroller.targetPosition = position
        startSmoothScroll(centerSmoothScroller)
    }

    private class CenterSmoothScroller(
        context: Context,
        private val visibleCardOffset: Int
    ) : LinearSmoothScroller(context) {

        // Aligns the view start with the box start shifted by the visible card offset
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // snapPreference is ignored. With boxStart 0, an offset of 120 and viewStart 300, dt
            // is -180, which moves the item so it starts at 120.
            return boxStart + visibleCardOffset - viewStart
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Milliseconds per pixel: at 480 dpi this is 0.3125, so 1000 px take about 312 ms.
            return 150f / displayMetrics.densityDpi
        }
    }

    companion object
}
