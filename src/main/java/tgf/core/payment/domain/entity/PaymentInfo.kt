/*
 * Sealed Parcelable base for payment options that derives card grouping, equality and a readable
 * label from paymentType, while each subclass decides how the default flag is stored.
 */
package tgf.core.payment.domain.entity

import android.os.Parcelable

import tgf.core.constants.PaymentType

sealed class PaymentInfo : Parcelable {

    abstract val paymentType: PaymentType

    abstract var isDefault: Boolean

    /** The same flag as [isDefault], under the name most callers read. */
    var isDefaultPayment: Boolean
        get() = isDefault
        set(value) {
            isDefault = value
        }

    val isCardPayment: Boolean
    get() = paymentType == PaymentType.CARD || paymentType == PaymentType.SBER_PAY || paymentType == PaymentType.WB_PAY || paymentType == PaymentType.BUSINESS_CARD

    override fun equals(other: Any?): Boolean {
        return other is PaymentInfo && other.paymentType == paymentType
    }

    override fun hashCode(): Int {
        return paymentType.hashCode()
    }

    override fun toString(): String {
        // For example, a CARD option marked default prints "CARD default", and otherwise just
        // "CARD".
        return "${paymentType.name}${if (isDefault) " default" else ""}"
    }
}
