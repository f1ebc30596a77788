/*
 * Charges an order through one or two payment methods and then notifies the bank-card,
 * personal-account and family-score interactors. processPay splits the total and runs
 * processPayImp per method: business cards are authorized, bank cards have an amount blocked, and
 * other methods only have their limit checked. onPaymentResult releases a held amount through
 * reportPayment, and onPaymentFinished notifies interactors once an order id exists.
 */
package app.payment2

import app.payment.interactor.BankCardsInteractor
import app.payment.interactor.BusinessCardsInteractor
import app.payment.interactor.FamilyScoreInteractor
import app.payment.interactor.PaymentsInteractor
import app.family.PersonalAccountInteractor
import app.payment.result.TransactionIdResult
import app.payment.result.TransactionResult
import core.result.BaseResult
import network.result.ResultStatus
import payment.errors.NotEnoughMoneyError
import payment.model.PaymentMethod
import tgf.core.constants.PaymentType
import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.payment.domain.entity.PaymentInfo

class PaymentProcessor(
    private val paymentsInteractor: PaymentsInteractor,
    private val businessCardsInteractor: BusinessCardsInteractor,
    private val bankCardsInteractor: BankCardsInteractor,
    private val personalAccountInteractor: PersonalAccountInteractor,
    private val familyScoreInteractor: FamilyScoreInteractor
) {

    /**
     * Only the bank-card branch of processPayImp reads the mode; PreOrderPay and PostAuctionPay
     * are handled alike there.
     */
    enum class PaymentMode {
        PreOrderPay,
        PreAuctionPay,
        PostAuctionPay
    }

    /**
     * Charges one method for price; only a bank-card block call can yield a transaction id, so
     * every other branch returns a null id.
     */
    private suspend fun processPayImp(mode: PaymentMode,
                                      cityId: Int,
                                      payment: PaymentInfo,
                                      price: Int,
                                      tariffId: Int,
                                      fastestTariffIds: Set<Int>,
                                      bonusesType: PaymentMethod?,
                                      useBonusesCount: Int): TransactionResult {

        when (payment) {
            is BusinessCardPayment -> {
                val bizPayment = payment.card
                // Business cards are authorized in every mode, PreAuctionPay included.
                val res = businessCardsInteractor.authorize(cityId,
                                                            bizPayment,
                                                            price,
                                                            0,
                                                            tariffId,
                                                            fastestTariffIds)
                return mapBusinessCardResult(res)
            }
            is BankCardPayment -> {
                when {
                    // Under PreAuctionPay nothing is held on a bank card, and the OK result has no
                    // id, so reportPayment later has nothing to unblock.
                    mode == PaymentMode.PreAuctionPay -> {
                        return TransactionResult(ResultStatus.OK, null, null)
                    }
                    // Flags are tested in order, so a card flagged both Sber and Wb takes this
                    // path.
                    payment.card.isSberCard -> {
                        val cardId = payment.card.id
                        // Bonuses are spent only for SBER_SPASIBO; e.g. bonusesType null with
                        // useBonusesCount 150 sends 0.
                        val shouldSpendSprivki = if (bonusesType == PaymentMethod.SBER_SPASIBO) useBonusesCount else 0
                        val res = bankCardsInteractor.sberBlockAmount(cardId, cityId, price, shouldSpendSprivki)
                        return mapPaymentResult(res)
                    }
                    payment.card.isWbCard -> {
                        val cardId = payment.card.id
                        val res = bankCardsInteractor.wbBlockAmount(cardId, cityId, price)
                        return mapPaymentResult(res)
                    }
                    else -> {
                        val cardId = payment.card.id
                        val res = bankCardsInteractor.blockAmount(cardId, cityId, price)
                        return mapPaymentResult(res)
                    }
                }
            }
            else -> {
                // checking payment limit
                val balance = paymentsInteractor.getPaymentLimit(cityId, payment)
                // A balance equal to price passes; e.g. limit 300 for price 500 fails with an
                // error naming this payment's type, and nothing is held.
                if (balance < price) {
                    return TransactionResult.fromError(NotEnoughMoneyError(payment.paymentType))
                }
                return TransactionResult(ResultStatus.OK, null, null)
            }
        }
    }

    /**
     * Business-card results carry no transaction id, so nothing from this branch is unblocked
     * later.
     */
    private fun mapBusinessCardResult(from: BaseResult): TransactionResult {
        return TransactionResult(from.status, from.error, null)
    }

    private fun mapPaymentResult(from: TransactionIdResult): TransactionResult {
        return TransactionResult(from.status, from.error, from.transactionId)
    }

    /**
     * Releases a blocked amount, checking both methods with precedence CARD, then SBER_PAY, then
     * WB_PAY; e.g. ACCOUNT plus CARD calls unblock, SBER_PAY plus WB_PAY calls sberUnblock. A null
     * or empty id skips the call.
     */
    fun reportPayment(cityId: Int, totalPrice: Int,
                      payTransactionId: String?,
                      firstPaymentType: PaymentType, secondPaymentType: PaymentType?) {
        when {
            firstPaymentType != PaymentType.CARD && secondPaymentType != PaymentType.CARD ->{
                if (firstPaymentType != PaymentType.SBER_PAY && secondPaymentType != PaymentType.SBER_PAY) {
                    if (firstPaymentType != PaymentType.WB_PAY && secondPaymentType != PaymentType.WB_PAY) {
                        return // Nothing to report
                    }
                    if (!payTransactionId.isNullOrEmpty()) {
                        bankCardsInteractor.wbUnblock(payTransactionId, cityId, totalPrice)
                    }
                } else {
                    if (!payTransactionId.isNullOrEmpty()) {
                        bankCardsInteractor.sberUnblock(payTransactionId, cityId, totalPrice)
                    }
                }
            }
            else -> {
                if (!payTransactionId.isNullOrEmpty()) {
                    bankCardsInteractor.unblock(payTransactionId, cityId, totalPrice)
                }
            }
        }
    }

    /**
     * Each check below is independent, so one order can notify several interactors.
     */
    fun onPaymentFinished(cityId: Int, orderId: Long, payTransactionId: String?, firstPaymentType: PaymentType, secondPaymentType: PaymentType?, bonusesInfo: BonusesInfo?) {
        // Only the first method's type is checked, and GOOGLE_PAY counts alongside the card types.
        if (firstPaymentType.isOneOf(PaymentType.CARD, PaymentType.SBER_PAY, PaymentType.WB_PAY, PaymentType.GOOGLE_PAY)
            && !payTransactionId.isNullOrEmpty()) {
            bankCardsInteractor.notifyOrderCreated(orderId, cityId, payTransactionId, firstPaymentType)
        }

        // The Sber Spasibo cache is cleared whenever those bonuses were chosen, whatever the
        // payment types.
        if (bonusesInfo?.type == PaymentMethod.SBER_SPASIBO) {
            bankCardsInteractor.clearSberSpasiboCache()
        }

        if (firstPaymentType == PaymentType.ACCOUNT || secondPaymentType == PaymentType.ACCOUNT) {
            personalAccountInteractor.notifyOrderCreated()
        }

        if (firstPaymentType == PaymentType.FAMILY_SCORE || secondPaymentType == PaymentType.FAMILY_SCORE) {
            familyScoreInteractor.notifyOrderCreated()
        }
    }

    /**
     * Only the result's transaction id is used; its status is not checked here.
     */
    fun onPaymentResult(cityId: Int, totalPrice: Int, payResult: TransactionResult, firstPaymentType: PaymentType, secondPaymentType: PaymentType?) {
        val payTransactionId = payResult.transactionId
        reportPayment(cityId, totalPrice, payTransactionId, firstPaymentType, secondPaymentType)
    }

    /**
     * The first method pays the remainder and the second pays secondPaymentPrice, charged only
     * after the first succeeds.
     */
    suspend fun processPay(mode: PaymentMode,
                           cityId: Int,
                           firstPayment: PaymentInfo,
                           secondPayment: PaymentInfo?,
                           totalPrice: Int,
                           secondPaymentPrice: Int,
                           tariffId: Int,
                           fastestTariffIds: Set<Int>,
                           bonusesType: PaymentMethod?,
                           useBonusesCount: Int): TransactionResult {
        // A second payment counts only if present, not UNKNOWN and priced above zero; e.g. total
        // 500 with second price 200 charges the first 300, while second price 0 charges it all
        // 500.
        val firstPaymentAmount = if (secondPaymentPrice > 0 && secondPayment != null && secondPayment.paymentType != PaymentType.UNKNOWN)
            totalPrice - secondPaymentPrice
        else totalPrice

        val firstResult = processPayImp(mode, cityId, firstPayment, firstPaymentAmount, tariffId, fastestTariffIds, bonusesType, useBonusesCount)
        // A failed first charge returns at once, so the second method is never touched and any
        // first amount already held is not released here.
        if (!firstResult.isOk || secondPayment == null || secondPayment.paymentType == PaymentType.UNKNOWN || secondPaymentPrice <= 0) {
            return firstResult
        }

        // Both calls get the same bonus settings, so a Sber card in either position receives
        // useBonusesCount.
        val secondResult = processPayImp(mode, cityId, secondPayment, secondPaymentPrice, tariffId, fastestTariffIds, bonusesType, useBonusesCount)
        return firstResult.mergeWith(secondResult)
    }
}
