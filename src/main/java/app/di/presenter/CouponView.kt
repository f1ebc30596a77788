/*
 * Declares the coupon screen's presenter commands over PromoCodeView: opening promo codes or
 * discount types, paging, error or content states, and closing.
 */
package app.di.presenter

import com.zennomex.presentation.coupon.DiscountOpenType
import app.resids.MvpPresenter
import app.chat3.ChainType as NavigationChain
import app.coupon.injectors.PromoCodeView

interface CouponView : MvpPresenter<PromoCodeView> {
    fun openPromoCode(promoCode: String, navigationChain: NavigationChain)
    fun showPage(pageNumber: Int)
    fun openDiscountType(openType: DiscountOpenType)
    fun showError()
    fun showContent()
    fun closeScreen()
}
