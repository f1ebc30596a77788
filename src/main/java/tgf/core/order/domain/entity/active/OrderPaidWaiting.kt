/*
 * Represents a paid waiting state by its minutes and price. Two instances are equal when both
 * fields match, and the state is written to a Parcel as two ints, minutes first and then price.
 */
package tgf.core.order.domain.entity.active

import android.os.Parcel
import android.os.Parcelable

class OrderPaidWaiting(
    val minutes: Int,
    val price: Int
) : OrderWaitingState() {
    override fun equals(other: Any?): Boolean =
        other is OrderPaidWaiting && other.minutes == minutes && other.price == price

    /**
     * Combines the same two fields that equals compares; 3 minutes at price 50 gives 31*3+50 =
     * 143.
     */
    override fun hashCode(): Int = 31 * minutes + price

    override fun toString(): String = "waiting[paid, $minutes m, $price \$]"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(minutes)
        parcel.writeInt(price)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderPaidWaiting> {
        override fun createFromParcel(parcel: Parcel): OrderPaidWaiting {
            // Kotlin evaluates arguments from left to right, so the first int read becomes
            // minutes, which matches the write order.
            return OrderPaidWaiting(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<OrderPaidWaiting?> {
            return arrayOfNulls(size)
        }
    }
}
