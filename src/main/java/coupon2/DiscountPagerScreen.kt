package coupon2

import androidx.fragment.app.FragmentFactory
import com.zennomex.presentation.coupon.DiscountOpenType
import com.zennomex.presentation.coupon.discountpager.view.DiscountPagerFragment
import navigation.Screen

data class DiscountPagerScreen(
    val openType: DiscountOpenType
) : Screen {
    /**
     * The factory is unused; openType goes straight to DiscountPagerFragment.newInstance.
     */
    override fun createFragment(factory: FragmentFactory): DiscountPagerFragment {
        return DiscountPagerFragment.newInstance(openType)
    }
}
