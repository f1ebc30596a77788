/*
 * Charges an order's payment, which may be split across two payment methods, and then runs the
 * follow-up steps once payment is done. processPay splits the total between the two payments. It
 * sends each part through processPayImp, which picks a route by payment kind and mode, and merges
 * the two responses. onPaymentResult and onPaymentPaid then save the bank transaction and notify
 * the account and family-score interactors. notifyPayResult reports the transaction id for card or
 * SberPay payments. The class holds no state beyond its injected interactors, so its methods can
 * be called in any order.
 */
package app.loyalty.rewards

import app.payment.interactor.BankCardsInteractor
import app.payment.interactor.BusinessCardsInteractor
import app.family.FamilyScoreInteractor
import app.payment.interactor.PaymentsInteractor
import app.family.PersonalAccountInteractor
import app.order.error.NotEnoughMoneyError
import app.payment.model.PaymentMethod
import app.payment.response3.MergeableTransactionResponse
import app.payment.response3.TransactionResponse
import network.result.StatusResult
import result.ResultStatus
import tgf.core.constants.PaymentType
import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.payment.domain.entity.PaymentInfo

internal class PaymentProcessor(
    private val paymentsInteractor: PaymentsInteractor,
    private val businessCardsInteractor: BusinessCardsInteractor,
    private val bankCardsInteractor: BankCardsInteractor,
    private val personalAccountInteractor: PersonalAccountInteractor,
    private val familyScoreInteractor: FamilyScoreInteractor
) {

    /**
     * Only PreAuctionPay changes routing in processPayImp, where it skips charging a bank card;
     * PreOrderPay and PostAuctionPay take the same path.
     */
    enum class ProcessMode {
        PreOrderPay,
        PreAuctionPay,
        PostAuctionPay
    }

    suspend fun processPay(
        mode: ProcessMode,
        cityId: Int,
        firstPayment: PaymentInfo,
        secondPayment: PaymentInfo?,
        totalPrice: Int,
        secondPaymentPrice: Int,
        tariffId: Int,
        fastestTariffIds: Set<Int>,
        bonusesType: PaymentMethod?,
        useBonusesCount: Int
    ): MergeableTransactionResponse {
        // The first payment covers whatever part of the total the second payment does not
        val firstPrice = if (secondPaymentPrice > 0 && secondPayment != null && secondPayment.paymentType != PaymentType.UNKNOWN) {
            totalPrice - secondPaymentPrice
        } else {
            totalPrice
        }
        // Example: with a total of 500 and a second price of 200 on a known second type, the first
        // part is 300 and the second is 200. If the second payment is null, UNKNOWN or priced at
        // 0, the first part carries all 500.
        val firstResponse = processPayImp(mode, cityId, firstPayment, firstPrice, tariffId, fastestTariffIds, bonusesType, useBonusesCount)
        // The second part is charged only after the first succeeds, so a failed first payment
        // returns its own error and no second charge is attempted.
        if (!firstResponse.isSuccess || secondPayment == null ||
            secondPayment.paymentType == PaymentType.UNKNOWN || secondPaymentPrice <= 0) {
            return firstResponse
        }
        val secondResponse = processPayImp(mode, cityId, secondPayment, secondPaymentPrice, tariffId, fastestTariffIds, bonusesType, useBonusesCount)
        // The first response is the receiver of merge, so both outcomes come back as one response.
        return firstResponse.merge(secondResponse)
    }

    private suspend fun processPayImp(
        mode: ProcessMode,
        cityId: Int,
        payment: PaymentInfo,
        price: Int,
        tariffId: Int,
        fastestTariffIds: Set<Int>,
        bonusesType: PaymentMethod?,
        useBonusesCount: Int
    ): MergeableTransactionResponse {
        // Branch order matters here. Business cards are matched first, then every other
        // non-bank-card payment. From the PreAuctionPay branch on, payment is smart-cast to
        // BankCardPayment, so payment.card can be read.
        return when {
            payment is BusinessCardPayment -> {
                val result = businessCardsInteractor.authorize(cityId, payment.card, price, 0, tariffId, fastestTariffIds)
                result.fromSimpleResponse()
            }
            payment !is BankCardPayment -> {
                // Non-card payments are not charged here; they are only checked against their
                // limit. Example: with a limit of 100, a price of 150 gives NotEnoughMoneyError
                // for that payment type, while a price of 100 passes because only a limit below
                // the price fails.
                val maxPrice = paymentsInteractor.getPaymentLimit(cityId, payment)
                if (maxPrice < price) {
                    MergeableTransactionResponse.factory.create(NotEnoughMoneyError(payment.paymentType))
                } else {
                    MergeableTransactionResponse(ResultStatus.OK, null, null)
                }
            }
            // Before an auction, a bank card is accepted with OK and no transaction id, and
            // nothing is charged to it.
            mode == ProcessMode.PreAuctionPay -> {
                MergeableTransactionResponse(ResultStatus.OK, null, null)
            }
            payment.card.isSberCard -> {
                // Bonuses are spent only when SBER_SPASIBO is the chosen bonus type; any other
                // type sends 0.
                val useBonuses = if (bonusesType == PaymentMethod.SBER_SPASIBO) useBonusesCount else 0
                val result = bankCardsInteractor.payBySberCard(payment.card.id, cityId, price, useBonuses)
                result.fromPayResponse()
            }
            else -> {
                val result = bankCardsInteractor.payByBankCard(payment.card.id, cityId, price)
                result.fromPayResponse()
            }
        }
    }

    /**
     * Bank-card responses keep their transaction id for onPaymentPaid and notifyPayResult; the
     * business-card conversion below always sets it to null.
     */
    private fun TransactionResponse.fromPayResponse(): MergeableTransactionResponse = MergeableTransactionResponse(status, error, transactionId)

    private fun StatusResult.fromSimpleResponse(): MergeableTransactionResponse = MergeableTransactionResponse(status, error, null)

    /**
     * Saving the transaction looks only at the first payment type and needs a non-empty id.
     * Clearing Spasibo depends only on bonusesInfo. The account and family-score notifications
     * fire when either slot uses that type.
     */
    fun onPaymentPaid(
        cityId: Int,
        orderId: Long,
        payTransactionId: String?,
        firstPaymentType: PaymentType,
        secondPaymentType: PaymentType?,
        bonusesInfo: BonusesInfo?
    ) {
        if (firstPaymentType.isOneOf(PaymentType.CARD, PaymentType.SBER_PAY, PaymentType.GOOGLE_PAY) &&
            !payTransactionId.isNullOrEmpty()) {
            bankCardsInteractor.savePaymentTransaction(orderId, cityId, payTransactionId, firstPaymentType)
        }
        if (bonusesInfo?.type == PaymentMethod.SBER_SPASIBO) {
            bankCardsInteractor.clearSberSpasibo()
        }
        if (firstPaymentType == PaymentType.ACCOUNT || secondPaymentType == PaymentType.ACCOUNT) {
            personalAccountInteractor.notifyOrderCreated()
        }
        if (firstPaymentType == PaymentType.FAMILY_SCORE || secondPaymentType == PaymentType.FAMILY_SCORE) {
            familyScoreInteractor.notifyOrderCreated()
        }
    }

    fun onPaymentResult(
        cityId: Int,
        orderId: Long,
        payResult: MergeableTransactionResponse,
        firstPaymentType: PaymentType,
        secondPaymentType: PaymentType?,
        bonusesInfo: BonusesInfo?
    ) {
        // Only the transaction id is taken from the result; its status is not checked before the
        // follow-up steps run.
        onPaymentPaid(cityId, orderId, payResult.transactionId, firstPaymentType, secondPaymentType, bonusesInfo)
    }

    fun notifyPayResult(
        cityId: Int,
        totalPrice: Int,
        payResult: MergeableTransactionResponse,
        firstPaymentType: PaymentType,
        secondPaymentType: PaymentType?
    ) {
        // CARD takes precedence: if either slot is CARD, the SberPay branch is skipped even when
        // the other slot is SBER_PAY. Nothing is sent without a non-empty transaction id, and the
        // full totalPrice is reported rather than the card's share.
        if (firstPaymentType == PaymentType.CARD || secondPaymentType == PaymentType.CARD) {
            if (!payResult.transactionId.isNullOrEmpty()) {
                bankCardsInteractor.notifyCardPayResult(payResult.transactionId, cityId, totalPrice)
            }
        }
        else if (firstPaymentType == PaymentType.SBER_PAY || secondPaymentType == PaymentType.SBER_PAY) {
            if (!payResult.transactionId.isNullOrEmpty()) {
                bankCardsInteractor.notifySberPayResult(payResult.transactionId, cityId, totalPrice)
            }
        }
    }
}
