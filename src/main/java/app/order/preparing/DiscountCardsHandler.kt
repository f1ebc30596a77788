/*
 * Forwards the city's business cards, or null, to the interactor's discount cards handler.
 */
package app.order.preparing

import app.payment.model.CityBusinessCards

private class DiscountCardsHandler(private val interactor: PreparingOrderInteractorImp) {

    suspend operator fun invoke(cards: CityBusinessCards?) {
        interactor.onDiscountCardsChanged(cards)
    }
}
