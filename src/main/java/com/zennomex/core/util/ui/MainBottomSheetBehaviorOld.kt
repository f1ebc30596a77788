/*
 * A BottomSheetBehavior that starts hidden and hideable, with the same tap and vertical-move logic
 * as MainBottomSheetBehavior but fixed switches instead of a handler. Touch handling is off, and
 * interception and nested scrolling are always allowed, so each override passes events straight to
 * the base class. There is no reflection on the nested scrolling reference.
 */
package com.zennomex.core.util.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.math.abs

open class MainBottomSheetBehaviorOld<T : View> : BottomSheetBehavior<T> {

    companion object

    private var touchDownX: Float = 0f
    private var touchDownY: Float = 0f

    constructor() : super() {
        isHideable = true
        state = STATE_HIDDEN
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        isHideable = true
        state = STATE_HIDDEN
    }

    private fun isWithinTapSlop(startX: Float, endX: Float, startY: Float, endY: Float): Boolean {
        // Inclusive 200px tolerance per axis, so a 200px move on one axis still counts as a tap.
        return !(abs(startX - endX) > 200 || abs(startY - endY) > 200)
    }

    /**
     * Returning false sends every touch to the base class at the check in onTouchEvent.
     */
    private fun isTouchHandlingEnabled(): Boolean = false

    private fun canIntercept(): Boolean = true

    private fun canStartNestedScroll(): Boolean = true

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: T, event: MotionEvent): Boolean {
        return if (!canIntercept()) false else super.onInterceptTouchEvent(parent, child, event)
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: T, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        return if (!canStartNestedScroll()) {
            return false
        } else {
            super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
        }
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: T, event: MotionEvent): Boolean {
        if (!isTouchHandlingEnabled()) return super.onTouchEvent(parent, child, event)
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.x
                touchDownY = event.y
                true
            }
            MotionEvent.ACTION_UP -> {
                val touchUpX = event.x
                val touchUpY = event.y
                if (isWithinTapSlop(touchDownX, touchUpX, touchDownY, touchUpY)) {
                    parent.performClick()
                }
                true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(event.x - touchDownX)
                val dy = abs(event.y - touchDownY)
                // Requires vertical travel to exceed horizontal travel by more than 100px, e.g. dx
                // 10 with dy 111.
                dy > dx + 100
            }
            else -> if (child is BottomSheetContainer && (event.actionMasked == MotionEvent.ACTION_POINTER_UP || event.actionMasked == MotionEvent.ACTION_POINTER_DOWN)) {
                false
            } else {
                super.onTouchEvent(parent, child, event)
            }
        }
    }
}
