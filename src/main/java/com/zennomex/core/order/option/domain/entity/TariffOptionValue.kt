/*
 * A parcelable pair of a numeric id and a string value, written and read by hand in the same field
 * order.
 */
package com.zennomex.core.order.option.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class TariffOptionValue(
    val id: Int,
    val value: String
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<TariffOptionValue> {
        /**
         * Fields must be read back in write order, id then value. Because value is non-null when
         * written, the non-null assertion holds for parcels this class wrote.
         */
        override fun createFromParcel(parcel: Parcel) = TariffOptionValue(
            parcel.readInt(),
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<TariffOptionValue?> = arrayOfNulls(size)
    }
}
