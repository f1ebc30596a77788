/*
 * Persists the last chosen payment method in its own shared-preferences store. savePayment writes
 * the type and title, plus every card field when the payment is a card payment, and
 * getPaymentTypeAndId and getBankCard read them back. A selected card id and a subscription
 * percent live in the same store under their own keys, and clearStorage wipes all of it together.
 */
package context.factory

import android.content.Context
import app.payment.rules.getPaymentTitle
import app.prefs.PreferenceDelegates
import tgf.core.constants.PaymentType
import tgf.core.payment.domain.entity.BankCardEntity
import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.PaymentInfo

internal class PaymentPreferences(
    context: Context
) : PreferenceDelegates(
    context = context,
    name = "tgfpstp"
) {

    companion object {

        private const val KEY_PAYMENT_TYPE = "dpt"
        private const val KEY_PAYMENT_ID = "dpid"
        private const val KEY_PAYMENT_BANK_CARD_CARDHOLDER = "dbcn0"
        private const val KEY_PAYMENT_BANK_CARD_NUMBER = "dbcn1"
        private const val KEY_PAYMENT_BANK_CARD_PAN = "dbcn2"
        private const val KEY_PAYMENT_BANK_CARD_EXPIRE_MONTH = "dbcn3"
        private const val KEY_PAYMENT_BANK_CARD_EXPIRE_YEAR = "dbcn4"
        private const val KEY_PAYMENT_BANK_CARD_NAME = "dbcn5"
        private const val KEY_PAYMENT_BANK_CARD_IS_SBER = "dbcn6"
        private const val KEY_PAYMENT_BANK_CARD_IS_SPA = "dbcn7"
        private const val KEY_CARD_ID = "ddcid"
        private const val KEY_SUBSCRIPTION_PERCENT = "ssubp"
    }

    fun getCardId(): String? = prefs.getString(KEY_CARD_ID, null)

    fun setCardId(cardId: String) {
        prefs.edit().putString(KEY_CARD_ID, cardId).apply()
    }

    fun clearCardId() {
        prefs.edit().remove(KEY_CARD_ID).apply()
    }

    /**
     * Rebuilds the saved card and returns null unless both the payment title and the card number
     * are stored. savePayment leaves those two keys together only after a card payment. Optional
     * text falls back to an empty string, or to null for the name.
     */
    fun getBankCard(): BankCardEntity? {
        val paymentId = prefs.getString(KEY_PAYMENT_ID, null) ?: return null
        val bankCardCardholder = prefs.getString(KEY_PAYMENT_BANK_CARD_CARDHOLDER, null) ?: ""
        val bankCardValue = prefs.getString(KEY_PAYMENT_BANK_CARD_NUMBER, null) ?: return null
        val bankCardPan = prefs.getString(KEY_PAYMENT_BANK_CARD_PAN, null) ?: ""
        // With no stored expiry, month and year both come back as Int.MAX_VALUE rather than as a
        // real date.
        val bankCardExpireMonth = prefs.getInt(KEY_PAYMENT_BANK_CARD_EXPIRE_MONTH, Int.MAX_VALUE)
        val bankCardExpireYear = prefs.getInt(KEY_PAYMENT_BANK_CARD_EXPIRE_YEAR, Int.MAX_VALUE)
        val bankCardName = prefs.getString(KEY_PAYMENT_BANK_CARD_NAME, null)
        // The card type is never stored; it is derived again from the stored number value on each
        // read.
        val bankCardCardType = BankCardEntity.CardType.fromString(bankCardValue)
        val bankCardIsSberCard = prefs.getBoolean(KEY_PAYMENT_BANK_CARD_IS_SBER, false)
        val bankCardIsSberSpasiboActive = prefs.getBoolean(KEY_PAYMENT_BANK_CARD_IS_SPA, false)

        return BankCardEntity(
            id = paymentId,
            cardholder = bankCardCardholder,
            value = bankCardValue,
            pan = bankCardPan,
            expireMonth = bankCardExpireMonth,
            expireYear = bankCardExpireYear,
            name = bankCardName,
            cardType = bankCardCardType,
            isSberCard = bankCardIsSberCard,
            isSberSpasiboActive = bankCardIsSberSpasiboActive
        )
    }

    /**
     * Returns null when the stored type equals UNKNOWN's id, which is also what an empty store
     * yields, or when fromInternalId finds no match. Otherwise the id in the pair can still be
     * null if no title was stored.
     */
    fun getPaymentTypeAndId(): Pair<PaymentType, String?>? {
        val type = prefs.getInt(KEY_PAYMENT_TYPE, PaymentType.UNKNOWN.internalId)
        if (type != PaymentType.UNKNOWN.internalId) {
            val paymentType = PaymentType.fromInternalId(type)
            paymentType?.let {
                val paymentId = prefs.getString(KEY_PAYMENT_ID, null)

                return paymentType to paymentId
            }
        }

        return null
    }

    /**
     * Every write goes through one editor and a single apply, so the type, title and card fields
     * land together and reach disk in the background.
     */
    fun savePayment(paymentInfo: PaymentInfo) {
        val paymentId = paymentInfo.getPaymentTitle()

        prefs.edit().apply {

            putInt(KEY_PAYMENT_TYPE, paymentInfo.paymentType.internalId)
            putString(KEY_PAYMENT_ID, paymentId)

            if (paymentInfo is BankCardPayment) {
                putString(KEY_PAYMENT_BANK_CARD_CARDHOLDER, paymentInfo.card.cardholder)
                putString(KEY_PAYMENT_BANK_CARD_NUMBER, paymentInfo.card.value)
                putString(KEY_PAYMENT_BANK_CARD_PAN, paymentInfo.card.pan)
                putInt(KEY_PAYMENT_BANK_CARD_EXPIRE_MONTH, paymentInfo.card.expireMonth)
                putInt(KEY_PAYMENT_BANK_CARD_EXPIRE_YEAR, paymentInfo.card.expireYear)
                putString(KEY_PAYMENT_BANK_CARD_NAME, paymentInfo.card.name)
                putBoolean(KEY_PAYMENT_BANK_CARD_IS_SBER, paymentInfo.card.isSberCard)
                putBoolean(KEY_PAYMENT_BANK_CARD_IS_SPA, paymentInfo.card.isSberSpasiboActive)
            } else {
                // For a non-card payment every card key is removed, so getBankCard returns null
                // afterwards instead of a previous card.
                remove(KEY_PAYMENT_BANK_CARD_CARDHOLDER)
                remove(KEY_PAYMENT_BANK_CARD_NUMBER)
                remove(KEY_PAYMENT_BANK_CARD_PAN)
                remove(KEY_PAYMENT_BANK_CARD_EXPIRE_MONTH)
                remove(KEY_PAYMENT_BANK_CARD_EXPIRE_YEAR)
                remove(KEY_PAYMENT_BANK_CARD_NAME)
                remove(KEY_PAYMENT_BANK_CARD_IS_SBER)
                remove(KEY_PAYMENT_BANK_CARD_IS_SPA)
            }

            apply()
        }
    }

    /**
     * Returns the caller's fallback until setSubscriptionPercent has stored a value.
     */
    fun getSubscriptionPercent(fallback: Float): Float {
        return prefs.getFloat(KEY_SUBSCRIPTION_PERCENT, fallback)
    }

    fun setSubscriptionPercent(percent: Float) {
        prefs.edit().putFloat(KEY_SUBSCRIPTION_PERCENT, percent).apply()
    }

    fun clearStorage() {
        clearAll()
    }
}
