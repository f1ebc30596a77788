/*
 * Makes a modal container view take every touch while it holds at least one child, and hands each
 * touch to its topmost child. onInterceptTouchEvent claims the event and asks ancestors not to
 * intercept. onTouchEvent then dispatches it only to the last child, which is the one drawn on
 * top. With no children, both methods return false and touches pass to the views below.
 */
package com.zennomex.core.ui.curtain.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * Modal container behavior.
 */
open class ModalContainerBehavior<V : View> : CoordinatorLayout.Behavior<V> {

    /** See [CoordinatorLayout.Behavior.Behavior] */
    constructor() : super()

    /** See [CoordinatorLayout.Behavior.Behavior] */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout, child: V,
        ev: MotionEvent
    ): Boolean {
        if (child !is ViewGroup) {
            return false
        }

        return when (child.childCount) {
            0 -> false
            else -> {
                // On ACTION_CANCEL the event is still claimed, but no request is made to stop
                // ancestors from intercepting.
                if (ev.action != MotionEvent.ACTION_CANCEL) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                true
            }
        }
    }

    override fun onTouchEvent(
        parent: CoordinatorLayout,
        childContainer: V,
        event: MotionEvent
    ): Boolean {
        if (childContainer !is ViewGroup) {
            return false
        }

        // With three children, index 2 receives the event. With none, the index is -1 and false is
        // returned.
        val topChildIndex = childContainer.childCount - 1
        return when {
            topChildIndex >= 0 -> childContainer.getChildAt(topChildIndex).dispatchTouchEvent(event)
            else -> false
        }
    }
}
