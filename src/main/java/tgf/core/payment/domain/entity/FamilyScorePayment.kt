/*
 * Represents payment from a family account, identified by the parent's phone number and typed
 * FAMILY_SCORE, with a settable default flag. Parcelling writes the phone number and then a 1 or 0
 * flag, and CREATOR rebuilds the object from them in that order.
 */
package tgf.core.payment.domain.entity

import android.os.Parcel
import android.os.Parcelable
import tgf.core.constants.PaymentType

class FamilyScorePayment(val parentPhoneNumber: String, isDefaultPayment: Boolean) : PaymentInfo() {

    override val paymentType get() = PaymentType.FAMILY_SCORE

    override var isDefault = isDefaultPayment
        set(value) {
            field = value
        }

    override fun equals(other: Any?): Boolean {
        // Only the phone number is compared, so the default flag never affects equality.
        return other is FamilyScorePayment && other.parentPhoneNumber == parentPhoneNumber
    }

    override fun hashCode(): Int {
        return super.hashCode() + parentPhoneNumber.hashCode()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(parentPhoneNumber)
        dest.writeInt(if (isDefaultPayment) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FamilyScorePayment> = object : Parcelable.Creator<FamilyScorePayment> {
            override fun createFromParcel(parcel: Parcel) = FamilyScorePayment(parcel.readString(), parcel.readInt() != 0)
            override fun newArray(size: Int) = arrayOfNulls<FamilyScorePayment>(size)
        }
    }
}
