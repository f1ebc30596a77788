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
     * The id follows the page's data as well as its position, so a page whose data changed gets a
     * new fragment instead of keeping the one built from the old data.
     */
    override fun getItemId(position: Int): Long {
        return (pages[position].hashCode().toLong() shl 32) or position.toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return pages.indices.any { getItemId(it) == itemId }
    }

    /**
     * Replaces every page at once; a full data-set change makes the pager rebuild, from the new
     * list, the fragments of the pages whose data changed.
     */
    fun updatePages(data: List<LoyaltyProgramProfilePageData>) {
        pages.replaceWith(data)
        notifyDataSetChanged()
    }
}
