/*
 * Loads one city's bank cards and returns them as a BankCardListResult. It starts from the Google
 * load. While that result is OK, it appends the Sber cards when the interactor reports SBER_PAY as
 * not allowed, and the WB cards when it reports WB_PAY as not allowed. A failure other than
 * BANK_CARD_SERVICE_NOT_FOUND updates the shared BankCardsInteractor.cache under its lock and is
 * returned as is. Otherwise the result goes to storeCityCards.
 */
package app.payment.interactor

import app.payment.result.BankCardListResult
import kotlinx.coroutines.delay
import network.result.ResultStatus
import payment.errors.ApiErrorCode as BankCardErrorCode
import app.payment.result.BankCardsSettingsResult
import tgf.core.constants.PaymentType

public class GetCardsLambda internal constructor(
    private val interactor: BankCardsInteractor,
    private val cityId: Int,
    private val cachedFlag: Boolean,
    private val spasiboFlag: Boolean,
    private val wbFlag: Boolean,
    private val delayFirst: Boolean,
) {
    public suspend fun invoke(): BankCardListResult {
        // When delayFirst is set, it waits 2000 ms before any repository call.
        if (delayFirst) delay(2000)
        var newItem = interactor.repository.loadCardsGoogle(cityId, cachedFlag, spasiboFlag, wbFlag)
        // This step runs only after a successful base load. A failed Sber load is skipped, so the
        // result keeps only the earlier cards.
        if (newItem.isOk && !interactor.isPaymentTypeAllowed(PaymentType.SBER_PAY, cityId, false)) {
            val sberCards = interactor.repository.loadCardsSber(cityId, cachedFlag, spasiboFlag, wbFlag)
            if (sberCards.isOk) {
                // The Spasibo bonus is refreshed once, using the first Sber card's id, and that
                // flag is copied onto every Sber card. An empty list or disabled paymentRules
                // gives false.
                val hasSpasibo = if (sberCards.cards.isNotEmpty() && interactor.paymentRules.isEnabled) {
                    interactor.refreshSberSpasiboBonus(sberCards.cards.first().id, cityId).hasSberSpasiboData
                } else false
                val mapped = sberCards.cards.map {
                    it.copy(isSberSpasiboActive = hasSpasibo)
                }
                // Status and error stay those of the base load. The first non-empty processing
                // service name is kept.
                newItem = BankCardsSettingsResult(newItem.status, newItem.error,
                    cards = newItem.cards + mapped,
                    googlePayConfig = newItem.googlePayConfig + sberCards.googlePayConfig,
                    cardsProcessingServiceName = newItem.cardsProcessingServiceName.ifEmpty { sberCards.cardsProcessingServiceName },
                )
            }
        }
        if (newItem.isOk && !interactor.isPaymentTypeAllowed(PaymentType.WB_PAY, cityId, false)) {
            val wbCards = interactor.repository.loadCardsWb(cityId, cachedFlag, spasiboFlag, wbFlag)
            if (wbCards.isOk) {
                newItem = BankCardsSettingsResult(newItem.status, newItem.error,
                    cards = newItem.cards + wbCards.cards,
                    googlePayConfig = newItem.googlePayConfig + wbCards.googlePayConfig,
                    cardsProcessingServiceName = newItem.cardsProcessingServiceName.ifEmpty { wbCards.cardsProcessingServiceName },
                )
            }
        }

        // Only an existing cache entry for cityId is touched. It keeps its cards and gets the
        // error with the current time.
        if (!newItem.isOk && newItem.error?.type != BankCardErrorCode.BANK_CARD_SERVICE_NOT_FOUND) {
            synchronized(BankCardsInteractor.cache) {
                BankCardsInteractor.cache.get(cityId)?.let { item ->
                    BankCardsInteractor.cache[cityId] = item.copy(item.init, item.cityId, item.cards, BankCardsInteractor.CacheErrorInfo(newItem.error, cityId, System.currentTimeMillis()))
                }
            }

            return BankCardListResult(status = newItem.status, error = newItem.error, cards = newItem.cards)
        }

        // Reached on success or on BANK_CARD_SERVICE_NOT_FOUND. That error is stored too, but the
        // caller gets OK with an empty list.
        interactor.storeCityCards(cityId, newItem)
        return if (!newItem.isOk) BankCardListResult(status = ResultStatus.OK, error = null, cards = emptyList()) else BankCardListResult(status = newItem.status, error = newItem.error, cards = newItem.cards)
    }
}
