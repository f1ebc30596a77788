package loyalty.profile2

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.loyalty.ui.LoyaltyLevelPageFragment
import app.util.collections.replaceAll
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.LoyaltyProgramProfilePageData

class LoyaltyProfilePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private val data = mutableListOf<LoyaltyProgramProfilePageData>()

    /**
     * ViewPager2 asks only for positions below getItemCount, so data[position] stays in range.
     */
    override fun createFragment(position: Int): Fragment {
        val pageData = data[position]
        return LoyaltyLevelPageFragment.newInstance(pageData)
    }

    override fun getItemCount() = data.size

    /**
     * The id follows the page's data as well as its position, so a page whose data changed gets a
     * new fragment instead of keeping the one built from the old data.
     */
    override fun getItemId(position: Int) = (data[position].hashCode().toLong() shl 32) or position.toLong()

    override fun containsItem(itemId: Long) = data.indices.any { getItemId(it) == itemId }

    /**
     * Replaces every page at once; notifyDataSetChanged makes the pager rebind all positions.
     */
    fun setData(data: List<LoyaltyProgramProfilePageData>) {
        this.data.replaceAll(data)
        notifyDataSetChanged()
    }
}
