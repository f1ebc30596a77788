/*
 * Waiting state for paid waiting on an order, holding the order id, the seconds waited and the
 * price as an int. Equality and hashing use all three fields. A parcel carries orderId and seconds
 * as longs and then price as an int, and the creator reads them back in that same order.
 */
package tgf.core.order.domain.entity.timers

import android.os.Parcel
import android.os.Parcelable

class PaidWaiting(
    val orderId: Long,
    val seconds: Long,
    val price: Int
) : WaitingState() {

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        return if (other is PaidWaiting) {
            other.orderId == this.orderId && other.seconds == this.seconds && other.price == this.price
        } else {
            false
        }
    }

    /**
     * Folds the three fields in the order orderId, seconds, price, multiplying by 31 at each step,
     * so equal instances hash the same.
     */
    override fun hashCode(): Int = 31 * (31 * orderId.hashCode() + seconds.hashCode()) + price

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(orderId)
        dest.writeLong(seconds)
        dest.writeInt(price)
    }

    class PaidWaitingCreator : Parcelable.Creator<PaidWaiting> {
        override fun createFromParcel(parcel: Parcel) : PaidWaiting {
            // Arguments are evaluated left to right, so the reads line up with the order long,
            // long, int that writeToParcel used.
            return PaidWaiting(parcel.readLong(), parcel.readLong(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<PaidWaiting?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<PaidWaiting> = PaidWaitingCreator()
    }
}
