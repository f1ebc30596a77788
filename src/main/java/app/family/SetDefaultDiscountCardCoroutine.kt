/*
 * Selects a discount card, publishes it through the business card state, and stores the card's id
 * as the default or clears the stored default.
 */
package app.family

internal class SetDefaultDiscountCardCoroutine(
    private val businessCard: tgf.core.payment.domain.entity.BusinessCardEntity?,
    private val _this: PaymentsInteractor
) {

    suspend fun run() {
        // Selecting the same card again, null included, skips the emit and the preference write.
        if (PaymentsInteractor.selectedBusinessCard == businessCard) return
        // The field is assigned before the emit, so collectors that read selectedBusinessCard see
        // the new card.
        PaymentsInteractor.selectedBusinessCard = businessCard
        _this.getBusinessCardState().emit(businessCard)
        // A null card clears the stored default instead of saving an id.
        if (businessCard != null) _this.prefs.setDefaultDiscountCard(businessCard.cardId)
        else _this.prefs.clearDefaultDiscountCard()
    }
}
