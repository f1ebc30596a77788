/*
 * Opens coupon screens from any context: a promo code info dialog on the host activity's fragment
 * manager, or the coupons activity started for a result. Both paths unwrap the context to an
 * AppCompatActivity and do nothing if that fails.
 */
package com.zennomex.presentation.coupon

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import app.coupon.di.CouponNavigator as DiscountNavigator
import coupon.info.CouponInfoFragment as PromoCodeInfoFragment
import app.core.resources.findActivity

private const val REQUEST_CODE_PROMO_EDIT = 37

internal class CouponNavigator : DiscountNavigator {

    override fun openPromoCodeInfo(context: Context, args: PromoCodeInfoArgs) {
        val activity = context.findActivity() as? AppCompatActivity
        // The dialog is built before the activity check, so it is simply dropped when no activity
        // is found.
        val dialog = PromoCodeInfoFragment.newInstance(args)
        activity?.supportFragmentManager?.let {
            dialog.show(it, "tag_info_dialog")
        }
    }

    /**
     * This starts the pager on the given open type. The result returns to the caller under
     * REQUEST_CODE_PROMO_EDIT.
     */
    override fun openDiscountPager(context: Context, discountOpenType: DiscountOpenType) {
        val activity = context.findActivity() as? AppCompatActivity
        activity?.startActivityForResult(
            CouponsActivity.createIntent(
                context = context,
                openType = discountOpenType,
            ),
            REQUEST_CODE_PROMO_EDIT
        )
    }
}
