/*
 * Payment-type-disabled error that names the disabled type. The parser builds it from type_money_
 * descriptions, and equality compares the type.
 */
package app.order.error

import tgf.core.constants.PaymentType

class PaymentTypeDisabledError(val paymentType: PaymentType) :
    PaymentError(AuthErrorCode.PAYMENT_TYPE_DISABLED, null) {

    override fun equals(other: Any?): Boolean {
        return other is PaymentTypeDisabledError &&
            other.paymentType == paymentType
    }
}
