/*
 * Holds the free-waiting minute allowances and the per-minute paid waiting cost. clone serves
 * TariffEntity's copy constructor, and Parcel support writes and reads the four values in one
 * fixed order.
 */
package tgf.core.tariffs.domain.entity

import android.os.Parcel
import android.os.Parcelable

class TariffPaidWaitingEntity(
    val freeWaitingMinutesLess5km: Int,
    val freeWaitingMinutes: Int,
    val freeWaitingMinutesAirport: Int,
    val paidWaitingMinuteCost: Double
) : Parcelable, Cloneable {

    /**
     * Returns a new instance holding the same four values. All are immutable primitives, so the
     * copy shares no state with the original.
     */
    public override fun clone(): TariffPaidWaitingEntity {
        return TariffPaidWaitingEntity(
            freeWaitingMinutesLess5km = freeWaitingMinutesLess5km,
            freeWaitingMinutes = freeWaitingMinutes,
            freeWaitingMinutesAirport = freeWaitingMinutesAirport,
            paidWaitingMinuteCost = paidWaitingMinuteCost,
        )
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(freeWaitingMinutesLess5km)
        dest.writeInt(freeWaitingMinutes)
        dest.writeInt(freeWaitingMinutesAirport)
        dest.writeDouble(paidWaitingMinuteCost)
    }

    /**
     * The named companion is the CREATOR that Android's Parcelable machinery looks up. It must
     * read three ints, then the double, matching writeToParcel.
     */
    companion object CREATOR : Parcelable.Creator<TariffPaidWaitingEntity> {

        override fun createFromParcel(parcel: Parcel): TariffPaidWaitingEntity {
            return TariffPaidWaitingEntity(
                freeWaitingMinutesLess5km = parcel.readInt(),
                freeWaitingMinutes = parcel.readInt(),
                freeWaitingMinutesAirport = parcel.readInt(),
                paidWaitingMinuteCost = parcel.readDouble(),
            )
        }

        override fun newArray(i: Int): Array<TariffPaidWaitingEntity?> = arrayOfNulls(i)
    }
}
