/*
 * Runs a single payment of amount for cardId in cityId. CARD uses payOne and SBER_PAY uses
 * sberPayOne, and both get 0 and the shared BankCardsInteractor.transactionId. Any other type
 * returns success without a repository call.
 */
package app.payment.interactor

import core.result.BaseResult
import tgf.core.constants.PaymentType

internal class PayOneLambda internal constructor(
    private val interactor: BankCardsInteractor,
    private val type: PaymentType,
    private val cardId: Int,
    private val amount: Long,
    private val cityId: Int
) {
    suspend operator fun invoke(): BaseResult {
        return when (type) {
            PaymentType.CARD -> interactor.repository.payOne(amount, cardId, cityId, 0, BankCardsInteractor.transactionId)
            PaymentType.SBER_PAY -> interactor.repository.sberPayOne(amount, cardId, cityId, 0, BankCardsInteractor.transactionId)
            else -> BaseResult.createSuccess()
        }
    }
}
