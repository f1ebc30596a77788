/*
 * View contract for the promo code screen: apply a code with a navigation chain, open a page,
 * toggle visibility and open code info, plus inherited messages.
 */
package app.promo3

import app.chat3.ChainType
import app.core.mvp.MessageDisplay
import com.zennomex.presentation.entity.PromoCodeInfoArgs

interface PromoCodeView : MessageDisplay {
    fun applyPromoCode(promoCode: String, navigationChain: ChainType)
    fun openPage(pageNumber: Int)
    fun setPromoCodeVisible(isVisible: Boolean)
    fun openPromoCodeInfo(args: PromoCodeInfoArgs)
}
