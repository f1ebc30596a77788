/*
 * Picker list that snaps a row into a fixed center slot marked by two divider lines and reports
 * the snapped adapter position to a PickerListener. Padding of half the free height above and
 * below lets the first and last rows reach the slot. That padding is recomputed on size changes
 * and on full adapter refreshes. A scroll listener reports the position when scrolling stops, or
 * earlier on a large single scroll step, and a tap on a row scrolls that row into the slot.
 */
package com.zennomex.ui.picker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.AppStyleable
import com.zennomex.core.util.DimensionUtils
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.SnapHelper

/**
 * RecyclerView для импользования в паттерне Picker
 */
class PickerRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), RecyclerView.OnItemTouchListener {

    companion object {

        /**
         * Divider width in pixels, used when the layout gives none.
         */
        private val defaultDividerWidth = DimensionUtils.dpToPx(1f)

    }

    private val snapHelper = LinearSnapHelper()
    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val gestureDetector = GestureDetector(context, SingleTapListener())
    private var itemHeight: Int = 0
    private var verticalPadding: Float = 0f

    private var selectedPosition = RecyclerView.NO_POSITION

    /**
     * Нужно ли обновить выбранную позицию, когда прокрутка остановится
     */
    private var isSnapPending = true
    private var pickerListener: PickerListener? = null
    private val adapterObserver = ScrollAdapterObserver()
    private var observedAdapter: RecyclerView.Adapter<*>? = null

    init {
        var dividerWidth = defaultDividerWidth
        var dividerColor = Color.GRAY
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, AppStyleable.PickerRecyclerView)
            try {
                // Index 0 of the styleable array is the row height in pixels; a layout that passes
                // attributes but leaves it at zero fails here, while a view created in code keeps
                // zero.
                itemHeight = typedArray.getDimensionPixelSize(0, 0)
                if (itemHeight == 0) {
                    throw IllegalArgumentException("You must to specify item height in xml")
                }

                dividerWidth = typedArray.getDimensionPixelSize(2, defaultDividerWidth)
                dividerColor = typedArray.getColor(1, dividerColor)

            } finally {
                typedArray.recycle()
            }
        }

        // Turning clipToPadding off lets rows above and below the center slot draw inside the
        // padding.
        clipToPadding = false
        dividerPaint.strokeWidth = dividerWidth.toFloat()
        dividerPaint.color = dividerColor

        snapHelper.attachToRecyclerView(this)
        overScrollMode = View.OVER_SCROLL_NEVER
        addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any scroll state other than idle re-arms the pending flag, so the position is
                // reported when scrolling settles unless onScrolled already reported it after the
                // last state change.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isSnapPending) {
                        updateSelectedPosition(recyclerView)
                    }
                } else {
                    isSnapPending = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A single step of at least half a row reports the position at once: with
                // itemHeight 120 that is a dy of 60 or more, and with itemHeight zero every step
                // qualifies.
                if (Math.abs(dy) >= itemHeight / 2) {
                    isSnapPending = false
                    updateSelectedPosition(recyclerView)
                }
            }
        })
        addOnItemTouchListener(this)
    }

    fun setPickerListener(listener: PickerListener?) {
        pickerListener = listener
    }

    private fun findSnapPosition(helper: SnapHelper, recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
        val snapView = helper.findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        // NO_POSITION comes back when there is no layout manager or the snap helper finds no view.
        return layoutManager.getPosition(snapView)
    }

    private fun updatePadding() {
        // Example: a measured height of 600 and itemHeight 120 give 240 pixels of top and bottom
        // padding, leaving a 120-pixel slot in the middle.
        verticalPadding = 0.5f * (getMeasuredHeight() - itemHeight)
        val padding = verticalPadding.toInt()
        setPadding(0, padding, 0, padding)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // drawLine(startX, startY, stopX, stopY, paint)
        canvas.drawLine(0f, verticalPadding, width.toFloat(), verticalPadding, dividerPaint)
        // The two lines sit at the top and bottom edges of the center slot, at 240 and 360 in the
        // example above.
        canvas.drawLine(0f, height - verticalPadding, width.toFloat(), height - verticalPadding, dividerPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updatePadding()
    }

    /**
     * Requests from children to stop interception are ignored and are not passed to the parent.
     */
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // nothing to do
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
        val touchTarget = rv.findChildViewUnder(event.x, event.y)
        // SingleTapListener returns true only from onSingleTapUp, so this branch runs on the up
        // event of a tap on a row.
        if (touchTarget != null && gestureDetector.onTouchEvent(event)) { // если произошло нажатие
            // run later.
            val layoutManager = layoutManager
            if (layoutManager != null) {
                // The distance is the offset that brings the tapped row to the snap point, or zero
                // when the helper gives none; the scroll is posted 50 ms later.
                val dest = snapHelper.calculateDistanceToFinalSnap(layoutManager, touchTarget) ?: intArrayOf(0, 0)
                rv.postDelayed(SnapScrollRunnable(dest, touchTarget, this, event, rv), 50)
            }
        }

        // Returning false means touches are never intercepted, so the rows still receive the whole
        // touch stream.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, event: MotionEvent) {
        // nothing to do
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        // The observer is registered with at most one adapter, and only while attached; when the
        // view is detached, onAttachedToWindow registers it with the current adapter later.
        observedAdapter?.unregisterAdapterDataObserver(adapterObserver)
        observedAdapter = null
        super.setAdapter(adapter)
        if (isAttachedToWindow) {
            adapter?.registerAdapterDataObserver(adapterObserver)
            observedAdapter = adapter
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (observedAdapter == null) {
            adapter?.registerAdapterDataObserver(adapterObserver)
            observedAdapter = adapter
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        observedAdapter?.unregisterAdapterDataObserver(adapterObserver)
        observedAdapter = null
    }

    private fun updateSelectedPosition(rv: RecyclerView) {
        selectedPosition = findSnapPosition(snapHelper, rv)
        // The listener hears every update, including repeats of the same position and NO_POSITION.
        pickerListener?.onPositionChanged(selectedPosition)
    }

    private inner class ScrollAdapterObserver : RecyclerView.AdapterDataObserver() {

        /**
         * Only full data set changes recompute the padding; range notifications go to callbacks
         * that are not overridden.
         */
        override fun onChanged() {
            super.onChanged()
            updatePadding()
        }

    }

    private class SnapScrollRunnable(
        private val dest: IntArray,
        child: View,
        picker: PickerRecyclerView,
        private val event: MotionEvent,
        private val recyclerView: RecyclerView
    ) : Runnable {

        override fun run() {
            recyclerView.smoothScrollBy(dest[0], dest[1])
        }

    }

    private class SingleTapListener : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }

    }

    interface PickerListener {

        /**
         * called when new position of the picker was selected
         * @param newPosition new position
         */
        fun onPositionChanged(newPosition: Int)
    }
}
