package app.order.preparing

import tgf.core.payment.domain.entity.BusinessCardEntity

private class DefaultDiscountCardHandler(
    private val interactor: SolbeDorInteractorImp
) {

    suspend operator fun invoke(card: BusinessCardEntity?) {
        // A null card is forwarded as is.
        interactor.onDefaultDiscountCardChanged(card)
    }
}
