/*
 * Holds how a history order was paid: a required payment type, an optional unique payment id and
 * optional payment info. It is parcelled as parcelable, string, parcelable in that order, and it
 * is compared and hashed only on type and id.
 */
package tgf.core.order.domain.entity.history

import android.os.Parcel
import android.os.Parcelable
import tgf.core.constants.PaymentType
import tgf.core.payment.domain.entity.PaymentInfo

data class HistoryOrderPayment(
    val type: PaymentType,
    val uniquePaymentId: String?,
    val paymentInfo: PaymentInfo? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HistoryOrderPayment> = object : Parcelable.Creator<HistoryOrderPayment> {
            // Mirrors writeToParcel's order. A missing type fails the !! check, while a missing id
            // or payment info is read as null. This class's class loader is used to find the
            // nested parcelable classes.
            override fun createFromParcel(source: Parcel) = HistoryOrderPayment(
                source.readParcelable<PaymentType>(HistoryOrderPayment::class.java.classLoader)!!,
                source.readString(),
                source.readParcelable<PaymentInfo>(HistoryOrderPayment::class.java.classLoader),
            )

            override fun newArray(size: Int) = arrayOfNulls<HistoryOrderPayment>(size)
        }
    }

    // Equality is decided by the hashed fields, so the payment info is left out
    override fun equals(other: Any?): Boolean = other is HistoryOrderPayment &&
        other.type == type && other.uniquePaymentId == uniquePaymentId

    // The payment info is left out of the hash code
    override fun hashCode(): Int = type.hashCode() * 31 + (uniquePaymentId?.hashCode() ?: 0)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(type, flags)
        writeString(uniquePaymentId)
        writeParcelable(paymentInfo, flags)
    }
}
