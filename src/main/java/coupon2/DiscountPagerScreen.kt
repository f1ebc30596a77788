/*
 * Cicerone screen that opens the discount pager for a given open type. Being a data class, two
 * screens with the same openType compare equal.
 */
package coupon2

import androidx.fragment.app.FragmentFactory
import com.zennomex.presentation.coupon.DiscountOpenType
import com.zennomex.presentation.coupon.discountpager.view.DiscountPagerFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

data class DiscountPagerScreen(
    val openType: DiscountOpenType
) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): DiscountPagerFragment {
        return DiscountPagerFragment.newInstance(openType)
    }
}
