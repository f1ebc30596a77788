/*
 * UI row state pairing a PaymentInfo with selection and enabled flags, compared by value.
 */
package app.payment.viewmodel

import tgf.core.payment.domain.entity.PaymentInfo

internal data class PaymentInfoViewModel(
    val paymentInfo: PaymentInfo,
    val isSelected: Boolean,
    val isEnabled: Boolean,
)
