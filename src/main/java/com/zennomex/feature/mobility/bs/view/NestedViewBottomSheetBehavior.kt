/*
 * Keeps a reference to one nested-scrolling view inside the bottom sheet so that collapsing can
 * first scroll that view back to the top and only then collapse the sheet. Call bindScrollView
 * before collapseIfScrolled. If nothing is bound, the bound view is not a NestedScrollView, or the
 * weak reference has been cleared, the sheet collapses at once.
 */
package com.zennomex.feature.mobility.bs.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import com.zennomex.core.util.ui.MainBottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference

open class NestedViewBottomSheetBehavior<T : View> : MainBottomSheetBehavior<T> {
    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var scrollViewRef = WeakReference<View?>(null)

    /**
     * Searches depth-first in pre-order and returns the first view with nested scrolling enabled,
     * which may be the given view itself, or null if no view in the subtree has it enabled.
     */
    private fun findScrollableView(view: View): View? {
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view
        }

        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findScrollableView(view.getChildAt(i))?.let { return it }
            }
        }

        return null
    }

    /**
     * Сбрасывает скролл в нулевую позицию и сворачивает шторку,
     * когда скролл дойдёт до нуля
     */
    private fun resetScrollAndCollapse(scrollView: NestedScrollView?) {
            // The listener is registered before scrollTo so that the jump to zero reaches it. It
            // removes itself the first time scrollY is 0, so later scrolls to the top do not
            // collapse the sheet again.
            scrollView?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {

                override fun onScrollChange(
                    v: NestedScrollView,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    if (scrollY == 0) {
                        scrollView.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
                        state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }
            })

        scrollView?.scrollTo(0, 0)
    }

    fun collapseIfScrolled() {
        // A safe cast, so a bound scrolling view of any other class is treated like no view and
        // the sheet collapses directly.
        val scrollableView = scrollViewRef.get() as? NestedScrollView
        if (scrollableView != null && scrollableView.scrollY > 0) {
            resetScrollAndCollapse(scrollableView)
        } else {
            state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    fun bindScrollView(parentView: View) {
        // Replaces any earlier binding. It stores null when the subtree has no nested-scrolling
        // view.
        scrollViewRef = WeakReference(findScrollableView(parentView))
    }
}
