/*
 * Backs a two-page ViewPager2 with fragments, showing promo codes on the page matching
 * CouponPage.PAGE_PROMOCODE and orders otherwise.
 */
package ui.pager

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.coupon.di.CouponPage
import app.orders.OrdersPage
import promocodes.ui.PromoCodesFragment
import app.resids.BaseFragment

class MainPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount() = 2

    /**
     * Every other position, out-of-range ones included, falls through to the orders page.
     */
    override fun createFragment(position: Int): BaseFragment {
        return if (position == CouponPage.PAGE_PROMOCODE.numericValue) {
            PromoCodesFragment.create()
        } else {
            OrdersPage.newInstance()
        }
    }

    companion object
}
