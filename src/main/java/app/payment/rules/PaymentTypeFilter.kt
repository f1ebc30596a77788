/*
 * Contract for deciding which payment types are allowed, ordering them and listing the available
 * ones.
 */
package app.payment.rules

import tgf.core.constants.PaymentType

interface PaymentTypeFilter {

    fun isAllowed(paymentType: PaymentType): Boolean
    fun compare(paymentType: PaymentType, other: PaymentType): Int
    fun getAvailableTypes(): Collection<PaymentType>
    fun hasAvailableTypes(): Boolean
}
