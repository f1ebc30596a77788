/*
 * Passes each change of the default discount card, which may be null, to the interactor.
 */
package app.order.preparing

import tgf.core.payment.domain.entity.BusinessCardEntity

private class DefaultDiscountCardHandler(
    private val interactor: PreparingOrderInteractorImp
) {

    suspend operator fun invoke(card: BusinessCardEntity?) {
        interactor.onDefaultDiscountCardChanged(card)
    }
}
