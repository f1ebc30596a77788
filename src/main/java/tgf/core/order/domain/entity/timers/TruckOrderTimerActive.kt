/*
 * Truck order timer state that carries whether the timer is running, the active and pause minutes,
 * and whether the time is free. Equality and hashing cover all four fields. In a parcel the two
 * booleans go out as ints (1 or 0) alongside the two minute counts, in the fixed order active,
 * activeMinutes, pauseMinutes, freeTime, and the creator reads them back in that order.
 */
package tgf.core.order.domain.entity.timers

import android.os.Parcel
import android.os.Parcelable

class TruckOrderTimerActive(
    active: Boolean,
    val activeMinutes: Int,
    val pauseMinutes: Int,
    val freeTime: Boolean
) : TruckOrderTimerState() {

    val active: Boolean = active
    /**
     * Computed once from the constructor argument and always the opposite of active.
     */
    val inactive: Boolean = !active

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        return if (other is TruckOrderTimerActive) {
            other.active == this.active &&
                    other.activeMinutes == this.activeMinutes &&
                    other.pauseMinutes == this.pauseMinutes &&
                    other.freeTime == this.freeTime
        } else {
            false
        }
    }

    /**
     * Nests the fields in the same order as equals: for example, active contributes first and
     * freeTime last.
     */
    override fun hashCode(): Int =
        31 * (31 * (31 * active.hashCode() + activeMinutes) + pauseMinutes) + freeTime.hashCode()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans go out as 1 or 0, and the creator treats any non-zero int as true.
        dest.writeInt(if (active) 1 else 0)
        dest.writeInt(activeMinutes)
        dest.writeInt(pauseMinutes)
        dest.writeInt(if (freeTime) 1 else 0)
    }

    class TruckOrderTimerActiveCreator : Parcelable.Creator<TruckOrderTimerActive> {
        override fun createFromParcel(parcel: Parcel) : TruckOrderTimerActive {
            // Arguments are evaluated left to right, so the four reads must stay in the order
            // writeToParcel used, or the minute counts and flags would land in the wrong fields.
            return TruckOrderTimerActive(parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<TruckOrderTimerActive?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<TruckOrderTimerActive> = TruckOrderTimerActiveCreator()
    }
}
