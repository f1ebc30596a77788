/*
 * Cicerone screen that opens the promo-code fragment built from the stored args. Equal args make
 * equal screens, because it is a data class.
 */
package coupon2

import androidx.fragment.app.FragmentFactory
import com.zennomex.presentation.entity.AddCouponArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen
import promocode.PromoCodeFragment

data class AddCouponScreen(
    val args: AddCouponArgs
) : FragmentScreen {

    /**
     * The passed factory is not used; the fragment comes from PromoCodeFragment.newInstance.
     */
    override fun createFragment(factory: FragmentFactory): PromoCodeFragment {
        return PromoCodeFragment.newInstance(args)
    }
}
