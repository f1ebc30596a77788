/*
 * Supplies a two-page pager. The page whose index equals CouponTab.PAGE_PROMOCODE.numericValue
 * gets a new PromoCodesFragment, and every other index gets a new PromotionsFragment.
 */
package app.pager

import app.core.mvp.BaseFragment

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import coupon2.CouponTab
import renleto.PromotionsFragment
import promocodes.ui.PromoCodesFragment

class PromoPagerAdapter(
    activity: FragmentActivity
) : FragmentStateAdapter(activity) {

    companion object {
        private const val TAB_COUNT = 2
    }

    override fun getItemCount(): Int = TAB_COUNT

    override fun createFragment(position: Int): BaseFragment {
        // Any position that does not match falls through to PromotionsFragment.
        return if (position == CouponTab.PAGE_PROMOCODE.numericValue) {
            PromoCodesFragment.create()
        } else {
            PromotionsFragment.create()
        }
    }

}
