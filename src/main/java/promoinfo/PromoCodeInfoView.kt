/*
 * Lists the calls the promo code presenter makes to render one promo code's details, selection
 * state, conditions and header image, and to close the screen.
 */
package promoinfo

import app.resids.MvpView
import app.promo.PromoCodeCondition
import tgf.core.promo.domain.entity.PromoCodeEntity

interface PromoCodeInfoView : MvpView {

    fun showCouponConditions(couponConditions: List<PromoCodeCondition>?)

    fun showHeaderImage(headerImageUrl: String?, placeHolderResId: Int)

    fun onContentLaidOut()

    fun closeScreen()

    fun showFuturePromo()

    fun showPromoState(promo: PromoCodeEntity)

    fun requestPromosReload()

    fun showActivePromo()

    fun showPromoDetails(promo: PromoCodeEntity)
}
