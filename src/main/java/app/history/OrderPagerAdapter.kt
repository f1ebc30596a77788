/*
 * Supplies ViewPager2 with one HistoryOrderFragment per entry in fragmentTypes, in list order,
 * each created with the same selectMode flag. The page count equals the list size.
 */
package app.history

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.orderhistory.HistoryOrderFragment

class OrderPagerAdapter(
        activity: FragmentActivity,
        private val selectMode : Boolean,
        private val fragmentTypes : List<HistoryOrderType>
    ) : FragmentStateAdapter(activity) {

    override fun getItemCount() = fragmentTypes.size

    override fun createFragment(position: Int): Fragment =
        HistoryOrderFragment.newInstance(fragmentTypes[position], selectMode)
}
