/*
 * Defines two price calculation kinds, TAXI and TRUCK, made Parcelable by hand. writeToParcel
 * stores the constant's name, and CREATOR reads it back with valueOf, which throws for any other
 * name.
 */
package tgf.core.constants

import android.os.Parcel
import android.os.Parcelable

enum class PriceCalculationType : Parcelable {
    TAXI, TRUCK;

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PriceCalculationType> = object : Parcelable.Creator<PriceCalculationType> {
            override fun createFromParcel(parcel: Parcel): PriceCalculationType =
                PriceCalculationType.valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<PriceCalculationType?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }
}
