/*
 * Feeds a ViewPager2 with one HistoryOrderFragment page per HistoryFilter, in list order, and
 * gives every page the same selectMode flag.
 */
package app.history

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.historyorder.HistoryOrderFragment

class FragmentTypeAdapter(
    activity: FragmentActivity,
    private val selectMode: Boolean,
    private val fragmentTypes: List<HistoryFilter>
) : FragmentStateAdapter(activity) {
    override fun createFragment(position: Int): Fragment {
        // The position indexes fragmentTypes directly, so it stays valid only below getItemCount.
        return HistoryOrderFragment.newInstance(fragmentTypes[position], selectMode)
    }

    override fun getItemCount(): Int {
        return fragmentTypes.size
    }
}
