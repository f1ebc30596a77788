/*
 * Holds a promo value as an Int percentage and sends it through an Android Parcel as that single
 * Int.
 */
package tgf.core.promo.domain.entity

import android.os.Parcel
import android.os.Parcelable

class Percent(val percent: Int): PromoValue() {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(percent)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Percent> = object : Parcelable.Creator<Percent> {
            override fun createFromParcel(parcel: Parcel): Percent {
                // Reads back the single Int written by writeToParcel; any new field needs matching
                // writes and reads in the same order.
                return Percent(
                    percent = parcel.readInt()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<Percent?>(size)
        }
    }
}
