/*
 * Discount screen contract: render a UiResult of promo items, enable and fade action buttons, and
 * open promo info.
 */
package promo.discount

import app.resids.MvpView
import app.resids.UiResult
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import promo.items.PromoItem

interface DiscountView : MvpView {

    fun setState(state: UiResult<List<PromoItem>>)

    fun setButtonsEnabled(isEnable: Boolean)

    fun setButtonsAlpha(alpha: Float)

    fun openPromoInfo(args: PromoCodeInfoArgs)
}
