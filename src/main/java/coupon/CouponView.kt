/*
 * Declares the coupon screen's operations on top of a Presenter for PromoCodeView: paging, opening
 * discounts, applying promo codes, errors and closing.
 */
package coupon

import app.chat3.ChainType
import app.core.mvp.Presenter
import app.promo3.PromoCodeView
import com.zennomex.presentation.coupon.DiscountOpenType

interface CouponView : Presenter<PromoCodeView> {

    fun dismiss()

    fun showPage(pageNumber: Int)

    fun openDiscount(openType: DiscountOpenType?)

    fun close()

    fun applyPromoCode(promoCode: String, navigationChain: ChainType)

    fun showError()
}
