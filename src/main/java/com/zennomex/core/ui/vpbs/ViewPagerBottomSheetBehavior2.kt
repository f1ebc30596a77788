/*
 * Extends the material bottom sheet behavior so that each touch picks which nested-scrolling
 * descendant is stored as the scrolling child. Layout collects visible descendants that have
 * nested scrolling enabled, as weak references. Each intercepted touch then stores the first
 * collected view that contains the touch point, and only after that does the base behavior handle
 * the event.
 */
package com.zennomex.core.ui.vpbs

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import app.bottomsheet.BottomSheetFieldDelegate
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference
import androidx.core.view.children

class ViewPagerBottomSheetBehavior2 : BottomSheetBehavior<View> {

    /**
     * Filled in pre-order, so an ancestor comes before its descendants and wins the firstOrNull
     * check. The list is never cleared, so later visibility changes are not reflected.
     */
    private val visibleViewRefs = mutableListOf<WeakReference<View>>()
    private var nestedScrollingChildRef by BottomSheetFieldDelegate<WeakReference<View?>>("nestedScrollingChildRef")

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: View,
        event: MotionEvent
    ): Boolean {
        // The collected view under the touch point becomes the nested scrolling child
        val viewsUnderTouch = visibleViewRefs.mapNotNull { it.get() }
            .firstOrNull { parent.isPointInChildBounds(it, event.x.toInt(), event.y.toInt()) }

        // When no collected view contains the point, this stores a reference to null.
        nestedScrollingChildRef = WeakReference(viewsUnderTouch)
        return super.onInterceptTouchEvent(parent, child, event)
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        val onLayoutChild = super.onLayoutChild(parent, child, layoutDirection)
        // Collection repeats on every layout until at least one view has been found.
        if (visibleViewRefs.isEmpty()) {
            collectVisibleViews(child)
        }
        return onLayoutChild
    }

    private fun collectVisibleViews(view: View) {
        // An invisible or gone view excludes its whole subtree.
        if (view.visibility == View.VISIBLE) {
            if (ViewCompat.isNestedScrollingEnabled(view)) {
                visibleViewRefs.add(WeakReference(view))
            }

            if (view is ViewGroup) {
                view.children.forEach { collectVisibleViews(it) }
            }
        }
    }
}
