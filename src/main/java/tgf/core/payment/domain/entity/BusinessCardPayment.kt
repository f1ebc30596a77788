/*
 * Wraps a BusinessCardEntity as a PaymentInfo of type BUSINESS_CARD with a settable default flag.
 * It is parceled as the card's own fields followed by a 1 or 0 flag, and CREATOR reads them back
 * in that order.
 */
package tgf.core.payment.domain.entity

import android.os.Parcel
import android.os.Parcelable
import tgf.core.constants.PaymentType

class BusinessCardPayment(val card: BusinessCardEntity, isDefaultPayment: Boolean) : PaymentInfo() {

    override val paymentType get() = PaymentType.BUSINESS_CARD

    override var isDefault = isDefaultPayment
        set(value) {
            field = value
        }

    override fun equals(other: Any?): Boolean {
        // Only the card decides equality, so the same card marked default or not compares equal.
        return other is BusinessCardPayment && other.card == card
    }

    override fun hashCode(): Int {
        return super.hashCode() + card.hashCode()
    }

    override fun toString(): String {
        return "business cardName=${card.cardName}, cardId=${card.cardId}, companyName=${card.companyName}"
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        card.writeToParcel(dest, flags)
        dest.writeInt(if (isDefaultPayment) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BusinessCardPayment> = object : Parcelable.Creator<BusinessCardPayment> {
            override fun createFromParcel(parcel: Parcel) = BusinessCardPayment(BusinessCardEntity.CREATOR.createFromParcel(parcel), parcel.readInt() != 0)
            override fun newArray(size: Int) = arrayOfNulls<BusinessCardPayment>(size)
        }
    }
}
