package coupon2

import androidx.fragment.app.FragmentFactory
import com.zennomex.presentation.entity.AddCouponArgs
import navigation.Screen
import promocode.PromoCodeFragment

data class AddCouponScreen(
    val args: AddCouponArgs
) : Screen {

    /**
     * The factory is unused; the fragment is built from args alone.
     */
    override fun createFragment(factory: FragmentFactory): PromoCodeFragment {
        return PromoCodeFragment.newInstance(args)
    }
}
