/*
 * Pairs a PaymentInfo with its selected and enabled flags.
 */
package payment.model

import tgf.core.payment.domain.entity.PaymentInfo

data class PaymentInfoViewModel(
    val paymentInfo: PaymentInfo,
    val isSelected: Boolean,
    val isEnabled: Boolean,
)
