/*
 * Extends BottomSheetBehavior with an optional TouchEventHandler that decides two things. When it
 * enables touch, the sheet's own touch stream is handled here: the down point is recorded, an up
 * near it counts as a tap and clicks the parent, and a move is claimed only when it is mostly
 * vertical. Other events go to the base class. Nested scrolling is passed to the base only while
 * the handler allows it. With no handler, touch goes to the base class and nested scrolling is
 * allowed.
 */
package com.zennomex.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.zennomex.presentation.common.bs.BottomSheetContainer
import com.google.android.material.bottomsheet.BottomSheetBehavior

class MainBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {
    private var downX: Float = 0f
    private var downY: Float = 0f
    private var touchEventHandler: TouchEventHandler? = null

    @Suppress("ConvertSecondaryConstructorToPrimary")
    constructor() : super()

    @Suppress("ConvertSecondaryConstructorToPrimary")
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        // The DOWN, UP and MOVE branches return without calling super, so while touch is enabled
        // the base class never sees them.
        if (canHandleTouch()) {
            // event.action keeps the pointer index bits, so pointer down or up from a second
            // finger misses these branches and reaches else, which checks actionMasked.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    val upX = event.x
                    val upY = event.y
                    val isTap = isTap(downX, upX, downY, upY)
                    if (isTap) {
                        parent.performClick()
                    }
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    val moveX = event.x
                    val moveY = event.y

                    val offsetX = Math.abs(moveX - downX)
                    val offsetY = Math.abs(moveY - downY)

                    val minOffset = 100
                    // Claims a move only when vertical travel beats horizontal travel by more than
                    // 100px. A move from (0,0) to (30,150) gives 150 > 130, which is true.
                    return offsetY > offsetX + minOffset
                }
                else -> {
                    // For a BottomSheetContainer child, extra pointers going down or up are
                    // refused. Every other leftover action falls through to super.
                    if (child is BottomSheetContainer) {
                        when (event.actionMasked) {
                            MotionEvent.ACTION_POINTER_DOWN,
                            MotionEvent.ACTION_POINTER_UP -> {
                                return false
                            }
                        }
                    }


                }
            }
        }
        return super.onTouchEvent(parent, child, event)
    }

    /**
     * Uses raw pixels with inclusive 200px limits on each axis, unscaled by density.
     */
    private fun isTap(startX: Float, endX: Float, startY: Float, endY: Float): Boolean {
        return Math.abs(startX - endX) <= 200 &&
                Math.abs(startY - endY) <= 200
    }

    /**
     * Returning false keeps the sheet from reacting to its content's nested scrolling.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        return if (allowsNestedScroll()) {
            super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
        } else {
            false
        }
    }

    fun setTouchEventHandler(touchEventHandler: TouchEventHandler) {
        this.touchEventHandler = touchEventHandler
    }

    fun expand() {
        state = STATE_EXPANDED
    }

    /**
     * Moves to STATE_HIDDEN, not STATE_COLLAPSED.
     */
    fun collapse() {
        state = STATE_HIDDEN
    }

    private fun canHandleTouch(): Boolean {
        return touchEventHandler?.isTouchEnabled() ?: false
    }

    /**
     * The default here is opposite to canHandleTouch: a missing handler disables custom touch but
     * allows nested scrolling.
     */
    private fun allowsNestedScroll(): Boolean {
        return touchEventHandler?.isNestedScrollEnabled() ?: true
    }

    interface TouchEventHandler {

        fun isTouchEnabled(): Boolean
        fun isNestedScrollEnabled(): Boolean
    }

    companion object
}
