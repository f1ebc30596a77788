/*
 * A label and value pair of nullable strings that Android can pass through a Parcel.
 */
package com.zennomex.feature.calculation.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class ExtendedTariffDetailEntity(val text: String?, val value: String?) : Parcelable {

    /**
     * Reads the strings in the same order writeToParcel writes them; reordering either side would
     * swap text and value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(value)
    }

    /**
     * Returns 0 because the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExtendedTariffDetailEntity> {
            override fun createFromParcel(parcel: Parcel): ExtendedTariffDetailEntity {
                return ExtendedTariffDetailEntity(parcel)
            }

            override fun newArray(size: Int): Array<ExtendedTariffDetailEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
