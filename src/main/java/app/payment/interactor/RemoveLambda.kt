/*
 * Removes a card through the Sber, WB or default repository call. isSber is checked before isWb.
 * On success it drops the card from every cached city and emits each changed city's list on
 * cardsFlow. A failed removal is returned with the cache untouched.
 */
package app.payment.interactor

import payment.model.BankCardsInfo
import core.result.BaseResult

public class RemoveLambda internal constructor(
    private val interactor: BankCardsInteractor,
    private val isSber: Boolean,
    private val isWb: Boolean,
    private val cityId: Int,
    private val cardId: String
) {
    public suspend operator fun invoke(): BaseResult {
        val result = if (isSber) {
            interactor.repository.sberRemoveCard(cityId, cardId)
        } else if (isWb) {
            interactor.repository.wbRemoveCard(cityId, cardId)
        } else {
            interactor.repository.removeCard(cityId, cardId)
        }

        if (!result.isOk) return result

        // This holds the changed city keys, so the suspending emit runs after the synchronized
        // block releases the cache.
        val keys = hashSetOf<Int>()
        synchronized(BankCardsInteractor.cache) {
            BankCardsInteractor.cache.forEach { (key, item) ->
                val cardsWithoutRemoved = item.cards.filterNot { it.id == cardId }
                // A change in size shows the id was present. For example, three cards with one
                // match leave two, so the entry is rewritten.
                if (cardsWithoutRemoved.size != item.cards.size) {
                    BankCardsInteractor.cache[key]?.let {
                        BankCardsInteractor.cache[key] = item.copy(cards = cardsWithoutRemoved)
                        keys += key
                    }
                }
            }
        }

        keys.forEach {
            // The cache is read again without the lock, so the emitted list is whatever the entry
            // holds at that moment.
            BankCardsInteractor.cache.get(it)?.let { item ->
                interactor.cardsFlow.emit(BankCardsInfo(it, item.cards))
            }
        }

        return result
    }


}
