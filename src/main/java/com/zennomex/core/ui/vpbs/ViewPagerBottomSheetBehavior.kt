package com.zennomex.core.ui.vpbs

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import app.bottomsheet.BottomSheetFieldDelegate
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference

/**
 * Bottom sheet behavior for a sheet that holds a ViewPager. BottomSheetBehavior remembers one
 * nested scrolling child; after a page change ([onPageSelected]) it is looked up again in the page
 * that is shown, so a drag on the sheet follows the content of the current page.
 */
open class ViewPagerBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    private var sheetRef: WeakReference<V>? = null

    /** The base class's own field, read and written by name. */
    private var nestedScrollingChildRef by BottomSheetFieldDelegate<WeakReference<View?>>("nestedScrollingChildRef")

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        sheetRef = WeakReference(child)
        return super.onLayoutChild(parent, child, layoutDirection)
    }

    fun onPageSelected() {
        val sheet = sheetRef?.get() ?: return
        nestedScrollingChildRef = WeakReference(findScrollingChild(sheet))
    }

    private fun findScrollingChild(view: View): View? {
        if (view.visibility != View.VISIBLE) return null
        if (ViewCompat.isNestedScrollingEnabled(view)) return view
        if (view is ViewPager) {
            // Only the page that is on screen (its left edge at the pager's scroll position)
            val page = view.children.firstOrNull { it.left <= view.scrollX && it.right > view.scrollX }
            return page?.let { findScrollingChild(it) }
        }
        if (view is ViewGroup) {
            for (child in view.children) {
                findScrollingChild(child)?.let { return it }
            }
        }
        return null
    }

    /** Callback type that callers name through this class. */
    abstract class BottomSheetCallback : BottomSheetBehavior.BottomSheetCallback()

    companion object {
        /** The behavior of [view], which must be a CoordinatorLayout child with this behavior. */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <V : View> from(view: V): ViewPagerBottomSheetBehavior<V> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            return params.behavior as? ViewPagerBottomSheetBehavior<V>
                ?: throw IllegalArgumentException("The view is not associated with ViewPagerBottomSheetBehavior")
        }
    }
}
