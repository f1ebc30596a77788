package app.payment.util

import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.payment.domain.entity.FamilyScorePayment
import tgf.core.payment.domain.entity.InsurancePayment
import tgf.core.payment.domain.entity.PaymentInfo
import tgf.core.payment.domain.entity.PersonalAccountPayment
import tgf.core.payment.domain.entity.SimplePayment

/**
 * Bank cards give the card id (PaymentPreferences restores a saved card with it), business cards
 * their card id and family score the parent's phone number; other types give null.
 */
fun PaymentInfo.getPaymentNumber(): String? {
    return when (this) {
        is BankCardPayment -> card.id
        is BusinessCardPayment -> card.cardId
        is FamilyScorePayment -> parentPhoneNumber
        is InsurancePayment -> null
        is PersonalAccountPayment -> null
        is SimplePayment -> null
    }
}
