/*
 * Persists the chosen payment method and card details in a named preference store and reads them
 * back. savePaymentInfo writes the type id and payment number, and writes card fields only for
 * card payments. getPaymentTypeWithId and getBankCard rebuild values from those same keys, so the
 * key strings must stay in step between the writer and the readers. The selected card id and the
 * subscription percent are separate entries.
 */
package app.di.factory

import android.content.Context
import app.payment.util.getPaymentNumber
import app.prefs.PreferenceStore
import tgf.core.constants.PaymentType
import tgf.core.payment.domain.entity.BankCardEntity
import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.PaymentInfo

class PaymentPreferences(context: Context) : PreferenceStore(context, "tgfpstp") {

    fun setCardId(cardId: String) {
        getPrefs().edit().putString("ddcid", cardId).apply()
    }

    fun getCardId(): String? = getPrefs().getString("ddcid", null)

    fun clearCardId() {
        getPrefs().edit().remove("ddcid").apply()
    }

    /**
     * Writes all keys through one editor and applies once, so the type, number and card fields
     * change together; apply persists asynchronously.
     */
    fun savePaymentInfo(paymentInfo: PaymentInfo) {
        val paymentId = paymentInfo.getPaymentNumber()
        with(getPrefs().edit()) {
            putInt("dpt", paymentInfo.paymentType.internalId)
            putString("dpid", paymentId)
            if (paymentInfo is BankCardPayment) {
                putString("dbcn0", paymentInfo.card.cardHolder)
                putString("dbcn1", paymentInfo.card.number)
                putString("dbcn2", paymentInfo.card.pan)
                putInt("dbcn3", paymentInfo.card.expireMonth)
                putInt("dbcn4", paymentInfo.card.expireYear)
                putString("dbcn5", paymentInfo.card.name)
                putBoolean("dbcn6", paymentInfo.card.isSberCard)
                putBoolean("dbcn7", paymentInfo.card.isSberSpasiboActive)
                putBoolean("dbcn8", paymentInfo.card.isWbCard)
            } else {
                remove("dbcn0")
                remove("dbcn1")
                remove("dbcn2")
                remove("dbcn3")
                remove("dbcn4")
                remove("dbcn5")
                remove("dbcn6")
                remove("dbcn7")
                remove("dbcn8")
            }
            apply()
        }
    }

    fun getPaymentTypeWithId(): Pair<PaymentType, String?>? {
        val typeId = getPrefs().getInt("dpt", PaymentType.UNKNOWN.internalId)
        // Null when nothing is stored, when UNKNOWN was stored, or when fromId cannot
        // resolve the id. The id half of the result may still be null.
        val type = if (typeId != PaymentType.UNKNOWN.internalId) {
            PaymentType.fromId(typeId) ?: return null
        } else {
            return null
        }
        val id = getPrefs().getString("dpid", null)
        return Pair(type, id)
    }

    fun getBankCard(): BankCardEntity? {
        // Returns null when no payment number or card number is stored. A missing holder or pan
        // becomes an empty string, a missing expiry becomes Int.MAX_VALUE, and missing flags read
        // false.
        val paymentNumber = getPrefs().getString("dpid", null) ?: return null
        val cardHolder = getPrefs().getString("dbcn0", null) ?: ""
        val cardNumber = getPrefs().getString("dbcn1", null) ?: return null
        val pan = getPrefs().getString("dbcn2", null) ?: ""
        val month = getPrefs().getInt("dbcn3", Int.MAX_VALUE)
        val year = getPrefs().getInt("dbcn4", Int.MAX_VALUE)
        val camera = getPrefs().getString("dbcn5", null)
        // The card type is not stored; it is derived again from the stored number on each read.
        val cardType = BankCardEntity.CardType.fromCardNumber(cardNumber)
        return BankCardEntity(
            id = paymentNumber,
            cardHolder = cardHolder,
            number = cardNumber,
            pan = pan,
            expireMonth = month,
            expireYear = year,
            name = camera,
            type = cardType,
            isSberCard = getPrefs().getBoolean("dbcn6", false),
            isSberSpasiboActive = getPrefs().getBoolean("dbcn7", false),
            isWbCard = getPrefs().getBoolean("dbcn8", false)
        )
    }

    fun setSubscriptionPercent(percent: Float) {
        getPrefs().edit().putFloat("ssubp", percent).apply()
    }

    /**
     * Returns fallbackPercent when setSubscriptionPercent has not written a value.
     */
    fun getSubscriptionPercent(fallbackPercent: Float): Float {
        return getPrefs().getFloat("ssubp", fallbackPercent)
    }

    public override fun clearAll() {
        clear()
    }
}
