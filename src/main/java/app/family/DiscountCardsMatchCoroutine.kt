package app.family

/**
 * Reselects a discount card when the current one is missing from the city's card list.
 */
internal class DiscountCardsMatchCoroutine(
    private val cityBusinessCards: app.payment.model.CityBusinessCards,
    private val _this: PaymentsInteractor
) {

    fun run(): Unit {
        // With no card selected there is nothing to validate, so the list is not consulted.
        val currentCard = PaymentsInteractor.selectedBusinessCard ?: return
        val cards = cityBusinessCards.businessCards
        val matched = cards.any { it.cardId == currentCard.cardId }
        // Only a missing card triggers reselection; a still-present card is kept even if the list
        // changed.
        if (!matched) _this.selectBusinessCard(cards.lastOrNull())
    }
}
