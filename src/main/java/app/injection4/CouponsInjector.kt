/*
 * Declares seven entry points for the coupons area, the CouponsActivity and the promo-code,
 * coupon-info, discount and promotions screens, and each is given the instance to work on.
 */
package app.injection4

import com.zennomex.presentation.coupon.CouponsActivity
import com.zennomex.presentation.coupon.discountcontainer.view.DiscountContainer
import com.zennomex.presentation.coupon.discountpager.view.DiscountPagerFragment
import promocode.PromoCodeFragment
import promocodes.ui.PromoCodesFragment
import coupon.info.CouponInfoFragment
import renleto.PromotionsFragment

interface CouponsInjector {
    fun injectPromoCodeFragment(fragment: PromoCodeFragment)
    fun injectPromoCodesFragment(fragment: PromoCodesFragment)
    /**
     * Takes a DiscountContainer view rather than a fragment or activity.
     */
    fun injectDiscountContainer(view: DiscountContainer)
    fun injectCouponInfoFragment(fragment: CouponInfoFragment)
    fun injectDiscountPagerFragment(fragment: DiscountPagerFragment)
    fun injectPromotionsFragment(fragment: PromotionsFragment)
    fun injectCouponsActivity(activity: CouponsActivity)
}
