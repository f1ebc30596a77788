/*
 * Three demand levels that are sent through a Parcel by their constant name.
 */
package tgf.core.order.calculation.domain.entity

import android.os.Parcel
import android.os.Parcelable

enum class DemandType : Parcelable {
    LOW, HIGH, NO;

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<DemandType> {

            // Rebuilds the constant from the written name. valueOf throws IllegalArgumentException
            // if the string matches no constant.
            override fun createFromParcel(parcel: Parcel) =
                DemandType.valueOf(parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<DemandType>(size)
        }
    }
}
