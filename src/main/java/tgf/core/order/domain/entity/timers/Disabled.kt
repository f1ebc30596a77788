/*
 * Singleton waiting state for when waiting is switched off. It writes a single int, 1, to a
 * parcel, and the creator reads and discards that int and then hands back the same object, so
 * unparcelling never makes a second instance.
 */
package tgf.core.order.domain.entity.timers

import android.os.Parcel
import android.os.Parcelable

object Disabled : WaitingState() {

    override fun describeContents(): Int  = 0

    /**
     * Any Disabled equals this object, whichever way it was obtained.
     */
    override fun equals(other: Any?): Boolean {
        return  other is Disabled
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class DisabledCreator : Parcelable.Creator<Disabled> {
        override fun createFromParcel(parcel: Parcel) : Disabled {
            // Reading the int keeps the parcel position in step with the one int that
            // writeToParcel wrote.
            parcel.readInt()
            return Disabled
        }

        override fun newArray(size: Int): Array<Disabled?> {
            return arrayOfNulls(size)
        }

    }

    @JvmField
    val CREATOR : Parcelable.Creator<Disabled> = DisabledCreator()
}
