/*
 * Implements CouponNavigator by resolving the hosting activity from a Context, then either
 * starting CouponsActivity for a result with a DiscountOpenType or showing CouponInfoFragment as a
 * dialog. Both paths act only when the context resolves to an AppCompatActivity; otherwise they
 * return without doing anything.
 */
package com.zennomex.presentation.coupon

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.core.resources.findActivity
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import coupon.info.CouponInfoFragment
import coupon2.CouponNavigator

class PromoCodeRouterImpl : CouponNavigator {

    override fun showDiscountTypes(
        context: Context,
        discountOpenType: DiscountOpenType
    ) {
        // findActivity can yield null, and in that case the safe cast below skips the launch.
        val activity: Activity? = context.findActivity()

        // 37 is the request code for the coupons screen result
        (activity as? AppCompatActivity)?.startActivityForResult(
            CouponsActivity.createIntent(
                context,
                discountOpenType
            ),
            37
        )
    }

    override fun showPromoCodeInfo(
        context: Context,
        args: PromoCodeInfoArgs
    ) {
        val activity: Activity? = context.findActivity()
        val fragmentActivity: FragmentActivity? = activity as? AppCompatActivity
        // The dialog is built before the fragment manager is checked, so it is dropped without
        // being shown when no AppCompatActivity is found.
        val dialog: DialogFragment = CouponInfoFragment.newInstance(args)
        // The tag lets the fragment manager look this dialog up later with findFragmentByTag.
        fragmentActivity?.supportFragmentManager?.let { fragmentManager ->
            dialog.show(fragmentManager, "tag_info_dialog")
        }
    }
}
