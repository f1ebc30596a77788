/*
 * Waiting state for free waiting on an order, holding the order id and the seconds of free waiting
 * left. Two instances are equal when both fields match. Parcelling writes orderId and then
 * leftSeconds as longs, and the creator reads them back in that same order.
 */
package tgf.core.order.domain.entity.timers

import android.os.Parcel
import android.os.Parcelable

class FreeWaiting(val orderId: Long, val leftSeconds: Long) : WaitingState() {

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        return if (other is FreeWaiting) {
            other.orderId == this.orderId && other.leftSeconds == this.leftSeconds
        } else {
            false
        }
    }

    /**
     * Combines the same two fields that equals compares, so equal instances get equal hashes.
     */
    override fun hashCode(): Int = 31 * orderId.hashCode() + leftSeconds.hashCode()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(orderId)
        dest.writeLong(leftSeconds)
    }

    class FreeWaitingCreator : Parcelable.Creator<FreeWaiting> {
        override fun createFromParcel(parcel: Parcel) : FreeWaiting {
            // Kotlin evaluates arguments left to right, so the first readLong fills orderId and
            // the second fills leftSeconds, which matches the write order.
            return FreeWaiting(parcel.readLong(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<FreeWaiting?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField val CREATOR : Parcelable.Creator<FreeWaiting> = FreeWaitingCreator()
    }
}
