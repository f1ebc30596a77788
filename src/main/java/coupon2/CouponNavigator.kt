/*
 * Navigation contract for opening promo-code info and discount-type screens from a Context; the
 * implementation decides how.
 */
package coupon2

import android.content.Context
import com.zennomex.presentation.coupon.DiscountOpenType
import com.zennomex.presentation.entity.PromoCodeInfoArgs

interface CouponNavigator {
    fun showPromoCodeInfo(context: Context, args : PromoCodeInfoArgs)
    fun showDiscountTypes(context: Context, discountOpenType: DiscountOpenType)
}
