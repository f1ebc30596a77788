/*
 * Injection entry points for the coupon and discount screens, one method per target type. The
 * parameter type identifies each target: injectCouponFragment takes the coupon-info fragment
 * imported under the alias PromoCodeInfoFragment, and injectCouponDetailsFragment takes
 * PromoCodesFragment.
 */
package factory

import promocodes.ui.PromoCodesFragment
import com.zennomex.presentation.coupon.CouponsActivity
import com.zennomex.presentation.coupon.discountcontainer.view.DiscountContainer
import com.zennomex.presentation.coupon.discountpager.view.DiscountPagerFragment
import coupon.info.CouponInfoFragment as PromoCodeInfoFragment
import app.inject.AddCouponFragment
import couponlist.CouponListFragment

interface CouponsComponent {

    fun injectCouponFragment(fragment: PromoCodeInfoFragment)
    fun injectDiscountContainer(view: DiscountContainer)
    fun injectDiscountPagerFragment(fragment: DiscountPagerFragment)
    fun injectCouponDetailsFragment(fragment: PromoCodesFragment)
    fun injectCouponListFragment(fragment: CouponListFragment)
    fun injectCouponItemFragment(fragment: AddCouponFragment)
    fun injectCouponsActivity(activity: CouponsActivity)
}
