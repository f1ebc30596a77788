/*
 * A payment option identified only by its type plus a mutable default flag, parcelled as the type
 * followed by the flag as an int.
 */
package tgf.core.payment.domain.entity

import android.os.Parcel
import android.os.Parcelable

import tgf.core.constants.PaymentType

class SimplePayment(
    override val paymentType: PaymentType,
    private var defaultPayment: Boolean
) : PaymentInfo() {

    override fun describeContents(): Int {
        return 0
    }

    override var isDefault: Boolean
        get() = defaultPayment
        set(value) { defaultPayment = value }

    override fun equals(other: Any?): Boolean {
        // Equality ignores the default flag, and the hashCode inherited from the base class hashes
        // only paymentType, which stays consistent with this.
        return other is SimplePayment && other.paymentType == paymentType
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // PaymentType is written as a Parcelable, so the creator must read it back with
        // readParcelable and a class loader.
        dest.writeParcelable(paymentType, flags)
        dest.writeInt(if (defaultPayment) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SimplePayment> = SimplePaymentCreator()
    }

    class SimplePaymentCreator : Parcelable.Creator<SimplePayment> {
        override fun createFromParcel(parcel: Parcel): SimplePayment {
            return SimplePayment(
                paymentType = parcel.readParcelable(SimplePayment::class.java.classLoader)!!,
                defaultPayment = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SimplePayment?> {
            return arrayOfNulls(size)
        }
    }
}
