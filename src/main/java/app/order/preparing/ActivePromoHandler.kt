/*
 * Forwards each active promo code change, null included, to the interactor's promo handler.
 */
package app.order.preparing

import tgf.core.promo.domain.entity.PromoCodeEntity

private class ActivePromoHandler(private val interactor: PreparingOrderInteractorImp) {

    suspend operator fun invoke(promo: PromoCodeEntity?) {
        interactor.onActivePromoChanged(promo)
    }
}
