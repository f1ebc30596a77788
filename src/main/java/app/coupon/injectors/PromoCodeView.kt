/*
 * Screen contract for promo codes: toggles progress, switches pages by number, and opens promo
 * code info or a promo code chain.
 */
package app.coupon.injectors

import app.resids.MvpView
import app.chat3.ChainType as NavigationChain
import com.zennomex.presentation.entity.PromoCodeInfoArgs

interface PromoCodeView : MvpView {

    fun setProgressVisible(isVisible: Boolean)

    fun showPage(pageNumber: Int)

    fun openPromoCodeInfo(args: PromoCodeInfoArgs)

    fun openPromoCodeChain(promoCode: String, navigationChain: NavigationChain)
}
