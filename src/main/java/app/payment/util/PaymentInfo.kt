package app.payment.util

import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.payment.domain.entity.FamilyScorePayment
import tgf.core.payment.domain.entity.InsurancePayment
import tgf.core.payment.domain.entity.PaymentInfo
import tgf.core.payment.domain.entity.SimplePayment

/**
 * Card payments give the card number and family score gives its id; other types give null.
 */
fun PaymentInfo.getPaymentNumber(): String? {
    return when (this) {
        is BankCardPayment -> card.number
        is BusinessCardPayment -> card.number
        is FamilyScorePayment -> id
        is InsurancePayment -> null
        is SimplePayment -> null
    }
}
