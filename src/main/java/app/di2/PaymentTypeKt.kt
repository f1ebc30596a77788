package app.di2

import tgf.core.constants.PaymentType

/**
 * Конвертирует тип платежа в имя для аналитики.
 */
fun toAnalyticsName(type: PaymentType): String = type.analyticsName()

/**
 * Every type not listed collapses into "other", so a new type needs its own entry to be told
 * apart.
 */
private fun PaymentType.analyticsName(): String = when (this) {
    PaymentType.CARD -> "card"
    PaymentType.BUSINESS_CARD -> "bk"
    PaymentType.SBER_PAY -> "sber_pay"
    else -> "other"
}
