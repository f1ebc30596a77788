/*
 * ErrorParser builds this when an error string exactly names a PaymentType's internalId; equality
 * depends only on that type.
 */
package payment.errors

import tgf.core.constants.PaymentType

class PaymentTypeDisabledError(
    val paymentType: PaymentType,
) : PaymentError(ApiErrorCode.PAYMENT_TYPE_DISABLED, null) {

    override fun equals(other: Any?): Boolean {
        return other is PaymentTypeDisabledError && other.paymentType == paymentType
    }
}
