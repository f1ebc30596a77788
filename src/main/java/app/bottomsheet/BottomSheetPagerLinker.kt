/*
 * Links a ViewPager to the bottom sheet that contains it. attachToViewPager searches upward from
 * the pager for a view whose CoordinatorLayout behavior is a ViewPagerBottomSheetBehavior. On each
 * page selection it then calls that behavior's onPageSelected on a later main-loop pass. If no
 * such ancestor exists, no listener is added.
 */
package app.bottomsheet

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.zennomex.core.ui.vpbs.ViewPagerBottomSheetBehavior

object BottomSheetPagerLinker {

    // Walks up the hierarchy to the view whose behavior is a ViewPagerBottomSheetBehavior.
    private fun findBottomSheetAncestor(view: View?): View? {
        var v = view
        // The walk stops at the first match, so the nearest sheet wins. It ends with null once a
        // parent is not a View, such as the root's view parent.
        while (v != null) {
            if (v.layoutParams is CoordinatorLayout.LayoutParams) {
                val coordinatorLayoutParams = v.layoutParams as CoordinatorLayout.LayoutParams
                if (coordinatorLayoutParams.behavior is ViewPagerBottomSheetBehavior<*>) {
                    return v
                }
            }
            val parent = v.parent
            v = (parent as? View)
        }
        return null
    }

    fun attachToViewPager(viewPager: ViewPager) {
        findBottomSheetAncestor(viewPager)?.let {
            viewPager.addOnPageChangeListener(PageSelectedListener(viewPager, it))
        }
    }

    private class PageSelectedListener(private val viewPager: ViewPager, bottomSheetParent: View) : ViewPager.SimpleOnPageChangeListener() {

        private val behavior: ViewPagerBottomSheetBehavior<View> = ViewPagerBottomSheetBehavior.from(bottomSheetParent)

        private fun collapseBehavior(listener: PageSelectedListener) {
            listener.behavior.onPageSelected()
        }

        override fun onPageSelected(position: Int) {
            // Posted rather than called directly, so the behavior runs only after the pager's
            // selection callback has returned.
            viewPager.post {
                collapseBehavior(this)
            }
        }
    }

}
