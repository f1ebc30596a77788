/*
 * Navigation contract that opens promo-code details or the discount pager, each from a
 * caller-supplied Context.
 */
package app.coupon.di

import android.content.Context
import com.zennomex.presentation.coupon.DiscountOpenType
import com.zennomex.presentation.entity.PromoCodeInfoArgs

interface CouponNavigator {

    fun openPromoCodeInfo(context: Context, args: PromoCodeInfoArgs)

    fun openDiscountPager(context: Context, discountOpenType: DiscountOpenType)
}
