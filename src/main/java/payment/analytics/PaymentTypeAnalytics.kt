package payment.analytics

import tgf.core.constants.PaymentType

/**
 * Returns a payment type name for analytics. Do not use other names for payment types in the analytics.
 */
fun analyticsNameOf(type: PaymentType): String = type.analyticsName()

/**
 * Any type not listed maps to "other", so new PaymentType values are grouped under it until added
 * here.
 */
private fun PaymentType.analyticsName(): String = when (this) {
    PaymentType.CARD -> "card"
    PaymentType.SBER_PAY -> "sber_pay"
    PaymentType.BUSINESS_CARD -> "bk"
    PaymentType.WB_PAY -> "wb_wallet"
    else -> "other"
}
