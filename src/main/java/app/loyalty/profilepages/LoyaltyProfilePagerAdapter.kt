package app.loyalty.profilepages

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.util.collections.replaceAll as replaceWith
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.LoyaltyProgramProfilePageData
import app.loyalty.ui.LoyaltyLevelPageFragment

/**
 * Pages are built from the list held here, so the pager always shows the latest list passed to
 * updatePages.
 */
class LoyaltyProfilePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private val pages = mutableListOf<LoyaltyProgramProfilePageData>()

    override fun createFragment(position: Int): Fragment {
        val pageData = pages[position]
        return LoyaltyLevelPageFragment.newInstance(pageData)
    }

    override fun getItemCount(): Int {
        return pages.size
    }

    /**
     * Replaces every page at once; a full data-set change makes the pager rebuild its fragments
     * from the new list.
     */
    fun updatePages(data: List<LoyaltyProgramProfilePageData>) {
        pages.replaceWith(data)
        notifyDataSetChanged()
    }
}
