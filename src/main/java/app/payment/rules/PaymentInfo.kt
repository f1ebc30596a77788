/*
 * Gives a display title for a payment. Bank and business cards use the card title, family-score
 * payments use the parent phone number, and simple and insurance payments get null. The when has
 * no else branch, so a new PaymentInfo subtype needs its own branch here.
 */
package app.payment.rules

import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.payment.domain.entity.FamilyScorePayment
import tgf.core.payment.domain.entity.InsurancePayment
import tgf.core.payment.domain.entity.PaymentInfo
import tgf.core.payment.domain.entity.SimplePayment

internal fun PaymentInfo.getPaymentTitle(): String? =
    when (this) {
        is BankCardPayment -> {
            card.title
        }

        is BusinessCardPayment -> {
            card.title
        }

        is FamilyScorePayment -> {
            parentPhoneNumber
        }

        is SimplePayment,
        is InsurancePayment -> {
            null
        }
    }
