/*
 * A single shared instance of OrderWaitingState that stands for the state with waiting disabled.
 * It parcels as one marker Int, and its creator reads that Int back and returns the same instance,
 * so an unparceled value is the singleton again.
 */
package tgf.core.order.domain.entity.active

import android.os.Parcel
import android.os.Parcelable

object OrderWaitingDisabled : OrderWaitingState() {
    @JvmField
    val CREATOR: Parcelable.Creator<OrderWaitingDisabled> = object : Parcelable.Creator<OrderWaitingDisabled> {
        override fun createFromParcel(parcel: Parcel): OrderWaitingDisabled {
            // Reads and discards the marker so the parcel position moves past it.
            parcel.readInt()
            return OrderWaitingDisabled
        }

        override fun newArray(size: Int) =
            arrayOfNulls<OrderWaitingDisabled>(size)
    }

    /**
     * Every value of this type is the one instance.
     */
    override fun equals(other: Any?) = other is OrderWaitingDisabled

    override fun toString() =
        "waiting[no]"

    override fun describeContents() =
        0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }
}
