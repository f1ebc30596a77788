/*
 * A NestedScrollView that passes touches on to a header view. After a finger lifts, it snaps a
 * partly scrolled top padding to either fully open or fully closed.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.newprofile.bottomsheet.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView

class CustomNestedScrollView(context: Context, attrs: AttributeSet?) :
    NestedScrollView(context, attrs) {
    private var headerView: View? = null

    /**
     * Its only message, what 0, runs the snap on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper()) {
        snapToNearestEdge()
        true
    }

    /**
     * True when the touch y lies above the point where the content begins, that is, in the part of
     * the top padding that is still visible.
     */
    private fun isScrolledBeyond(y: Float): Boolean {
        return (paddingTop - scrollY) > y
    }

    /**
     * Acts only while scrollY is inside the top padding. With paddingTop 400, scrollY 150 gives
     * 0.375 and scrolls to 0, while 250 gives 0.625 and scrolls to 400, each over 300 ms.
     */
    private fun snapToNearestEdge() {
        if (paddingTop > scrollY) {
            val percentScrolledToTop = (scrollY / paddingTop.toFloat())
            if (percentScrolledToTop < 0.5f) {
                smoothScrollTo(0, 0, 300)
            } else {
                smoothScrollTo(0, paddingTop, 300)
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        headerView?.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Any pending snap is dropped and a new one is queued 25 ms after release, so only the
        // last lift triggers a snap.
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, 25)
        }
        if (isScrolledBeyond(ev.y)) {
            headerView?.onTouchEvent(ev)
        }
        return super.onTouchEvent(ev)
    }

    fun setHeaderView(headerView: View?) {
        this.headerView = headerView
    }
}
