/*
 * Cicerone screen that builds the add-coupon fragment from its stored arguments; the
 * FragmentFactory passed to createFragment is not used.
 */
package app.coupon.di

import androidx.fragment.app.FragmentFactory
import app.inject.AddCouponFragment
import com.zennomex.presentation.entity.AddCouponArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen

data class AddCouponScreen(
    private val args: AddCouponArgs
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): AddCouponFragment {
        return AddCouponFragment.newInstance(args)
    }
}
