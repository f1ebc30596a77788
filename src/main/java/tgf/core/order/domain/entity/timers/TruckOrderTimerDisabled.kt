/*
 * Singleton truck timer state for when the timer is switched off. It parcels as a single int, 1,
 * which the creator reads and ignores before returning the same object, so unparcelling never
 * makes a second instance and equality by type holds.
 */
package tgf.core.order.domain.entity.timers

import android.os.Parcel
import android.os.Parcelable

object TruckOrderTimerDisabled : TruckOrderTimerState() {

    override fun describeContents(): Int  = 0

    override fun equals(other: Any?): Boolean {
        return  other is TruckOrderTimerDisabled
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The written int carries no information, but createFromParcel must read exactly one int
        // to keep the parcel aligned.
        dest.writeInt(1)
    }

    class TruckOrderTimerDisabledCreator : Parcelable.Creator<TruckOrderTimerDisabled> {
        override fun createFromParcel(parcel: Parcel) : TruckOrderTimerDisabled {
            // Consumes the int that writeToParcel wrote.
            parcel.readInt()
            return TruckOrderTimerDisabled
        }

        override fun newArray(size: Int): Array<TruckOrderTimerDisabled?> {
            return arrayOfNulls(size)
        }

    }

    @JvmField
    val CREATOR : Parcelable.Creator<TruckOrderTimerDisabled> = TruckOrderTimerDisabledCreator()
}
