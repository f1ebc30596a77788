/*
 * Describes a personal-account payment option holding a balances map and a default flag, always
 * reporting PaymentType.ACCOUNT; equality compares balances and isDefaultPayment.
 */
package tgf.core.payment.domain.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import tgf.core.constants.PaymentType

@Parcelize
class PersonalAccountPayment(
    val balances: Map<Int, Int>,
    override var isDefault: Boolean,
) : PaymentInfo(), Parcelable {
    override val paymentType: PaymentType
        get() = PaymentType.ACCOUNT

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is PersonalAccountPayment -> {
                other.balances == this.balances && other.isDefaultPayment == this.isDefaultPayment
            }
            else -> false
        }
    }

    /**
     * Hashes balances alone, so any two instances that equals accepts share a hash code.
     */
    override fun hashCode(): Int {
        return balances.hashCode()
    }
}
