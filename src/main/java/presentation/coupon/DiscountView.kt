/*
 * Declares what the discount presenter drives on screen: list state wrapped in a Resource, promo
 * info display, and the buttons' enabled state and alpha.
 */
package presentation.coupon

import app.core.mvp.MessageDisplay
import app.core.mvp.Resource
import app.promocode.PromoListItem
import com.zennomex.presentation.entity.PromoCodeInfoArgs

interface DiscountView : MessageDisplay {
    fun setState(state: Resource<List<PromoListItem>>)
    fun showPromoCodeInfo(args: PromoCodeInfoArgs)
    fun setButtonsEnabled(isEnable: Boolean)
    fun setButtonsAlpha(alpha: Float)
}
