/*
 * A BottomSheetBehavior that starts hidden and hideable and lets an optional TouchEventHandler
 * reshape its touch handling. With no handler, touches go to the base class, and interception and
 * nested scrolling stay allowed. When the handler allows touch, onTouchEvent replaces dragging
 * with its own tap and vertical-move tests. Before delegating, nested scrolls set the base class's
 * private child reference by reflection. collapse, expand and hide only set the base state.
 */
package com.zennomex.core.util.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.bottomsheet.BottomSheetFieldDelegate
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference
import kotlin.math.abs

open class MainBottomSheetBehavior<T : View> : com.google.android.material.bottomsheet.BottomSheetBehavior<T> {

    companion object {
        /**
         * Per-axis tap tolerance in pixels, inclusive: a down at (100,100) and an up at (250,300)
         * is still a tap, since neither difference exceeds 200.
         */
        private const val TAP_SLOP = 200
    }

    private var touchDownX: Float = 0f
    private var touchDownY: Float = 0f
    private var touchHandler: TouchEventHandler? = null
    private var nestedScrollingChildRef: WeakReference<View> by BottomSheetFieldDelegate<WeakReference<View>>("nestedScrollingChildRef")

    constructor() : super() {
        isHideable = true
        state = BottomSheetBehavior.STATE_HIDDEN
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        isHideable = true
        state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun isWithinTapSlop(startX: Float, endX: Float, startY: Float, endY: Float): Boolean {
        return !(abs(startX - endX) > TAP_SLOP || abs(startY - endY) > TAP_SLOP)
    }

    private fun isTouchEnabled(): Boolean {
        // No handler means touch handling stays with the base class.
        return touchHandler?.allowTouch() ?: false
    }

    private fun canIntercept(): Boolean {
        return touchHandler?.shouldIntercept() ?: true
    }

    private fun canStartNestedScroll(): Boolean {
        return touchHandler?.allowNestedScroll() ?: true
    }

    fun setTouchEventHandler(touchEventHandler: TouchEventHandler) {
        touchHandler = touchEventHandler
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: T, event: MotionEvent): Boolean {
        return if (!canIntercept()) false else super.onInterceptTouchEvent(parent, child, event)
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: T, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        return if (!canStartNestedScroll()) {
            return false
        } else {
            // Points the base behavior's private nested scrolling reference at the current target.
            try {
                // Resolves against the direct superclass of the runtime class, so in a subclass of
                // this open class the lookup throws NoSuchFieldException, which is printed, and
                // the base call still runs.
                val declaredField = javaClass.superclass.getDeclaredField("nestedScrollingChildRef")
                declaredField.isAccessible = true
                declaredField.set(this, WeakReference(target))
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }

            return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
        }
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: T, event: MotionEvent): Boolean {
        if (!isTouchEnabled()) return super.onTouchEvent(parent, child, event)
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
                    // The click goes to the CoordinatorLayout parent, not to the sheet.
                    parent.performClick()
                }
                true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(event.x - touchDownX)
                val dy = abs(event.y - touchDownY)
                // Claims the move only when vertical travel beats horizontal travel by more than
                // 100px: dx 30 with dy 140 is claimed, dy 120 is not.
                dy > dx + 100
            }
            else -> {
                // Pointer down and up events carry a pointer index in action, so they land here;
                // for a BottomSheetContainer they are refused, and everything else goes to the
                // base class.
                if (child is BottomSheetContainer && (event.actionMasked == MotionEvent.ACTION_POINTER_UP || event.actionMasked == MotionEvent.ACTION_POINTER_DOWN)) {
                    false
                } else {
                    super.onTouchEvent(parent, child, event)
                }
            }
        }
    }

    fun collapse() {
        this.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    fun expand() {
        this.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun hide() {
        this.state = BottomSheetBehavior.STATE_HIDDEN
    }

    interface TouchEventHandler {
        fun allowNestedScroll(): Boolean
        fun allowTouch(): Boolean
        /**
         * Defaults to allowing interception, so implementers need supply only the other two.
         */
        fun shouldIntercept(): Boolean = true
    }
}
