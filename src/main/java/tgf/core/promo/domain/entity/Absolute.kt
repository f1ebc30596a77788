/*
 * Holds a promo value as a fixed Int price and sends it through an Android Parcel as that single
 * Int.
 */
package tgf.core.promo.domain.entity

import android.os.Parcel
import android.os.Parcelable

class Absolute(val price: Int): PromoValue() {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(price)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Absolute> = object : Parcelable.Creator<Absolute> {
            override fun createFromParcel(parcel: Parcel): Absolute {
                // Reads back the one Int that writeToParcel wrote; the two must stay in step.
                return Absolute(
                    price = parcel.readInt()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<Absolute?>(size)
        }
    }
}
