/*
 * Walks up from a ViewPager, starting at the ViewPager itself, to the nearest view whose
 * CoordinatorLayout params hold a ViewPagerBottomSheetBehavior. It then attaches a listener that
 * forwards each page selection to that behavior. The forward is posted to the ViewPager's queue,
 * so it runs after the selection callback has returned. If there is no such view, nothing is
 * attached.
 */
package bottomsheet

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.zennomex.core.ui.vpbs.ViewPagerBottomSheetBehavior

/**
 * Helper class notifying the parent bottom sheet behavior when a page of a nested ViewPager is selected
 *
 * @see [ViewPagerBottomSheetBehavior]
 * */
object ViewPagerSheetHelper {

    private class PageChangeListener(
        private val viewPager: ViewPager,
        bottomSheetParent: View
    ) : ViewPager.SimpleOnPageChangeListener() {

        /**
         * Resolved once, when the listener is built, from the view already found to carry this
         * behavior.
         */
        private val behavior = ViewPagerBottomSheetBehavior.from<View>(bottomSheetParent)

        override fun onPageSelected(position: Int) {
            viewPager.post(::collapseSheet)
        }

        private fun collapseSheet() {
            behavior.onPageSelected()
        }
    }

    /**
     * Returns null once the walk passes a view whose parent is not a View.
     */
    private fun findBottomSheetParent(view: View?): View? {
        var current = view
        while (current != null) {
            val params = current.layoutParams
            if (params is CoordinatorLayout.LayoutParams) {
                val behavior = params.behavior
                if (behavior is ViewPagerBottomSheetBehavior<*>) {
                    break
                }
            }
            current = (current.parent as? View)
        }
        return current
    }

    fun bindViewPager(viewPager: ViewPager) {
        findBottomSheetParent(viewPager)?.let { bottomSheetParent ->
            viewPager.addOnPageChangeListener(PageChangeListener(viewPager, bottomSheetParent))
        }
    }
}
