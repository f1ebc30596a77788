/*
 * Represents a waiting state with some free minutes left. Two instances are equal when their
 * minutes match, and the state is written to a Parcel as that single int.
 */
package tgf.core.order.domain.entity.active

import android.os.Parcel
import android.os.Parcelable

class OrderFreeWaiting(
    val leftMinutes: Int
) : OrderWaitingState() {
    override fun equals(other: Any?): Boolean =
        other is OrderFreeWaiting && other.leftMinutes == leftMinutes

    /**
     * Uses leftMinutes itself as the hash, which agrees with equals, so two states with 5 minutes
     * left compare and hash the same.
     */
    override fun hashCode(): Int = leftMinutes

    override fun toString(): String = "waiting[free $leftMinutes m]"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(leftMinutes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderFreeWaiting> {
        override fun createFromParcel(parcel: Parcel): OrderFreeWaiting {
            return OrderFreeWaiting(parcel.readInt())
        }

        override fun newArray(size: Int): Array<OrderFreeWaiting?> {
            return arrayOfNulls(size)
        }
    }
}
