/*
 * Cicerone screen that builds the discount pager fragment from its open type and ignores the
 * FragmentFactory; as a data class, it equals any screen with the same open type.
 */
package app.coupon.di

import androidx.fragment.app.FragmentFactory
import com.zennomex.presentation.coupon.DiscountOpenType
import com.zennomex.presentation.coupon.discountpager.view.DiscountPagerFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

data class DiscountPagerScreen(
    private val openType: DiscountOpenType
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): DiscountPagerFragment {
        return DiscountPagerFragment.newInstance(openType)
    }
}
