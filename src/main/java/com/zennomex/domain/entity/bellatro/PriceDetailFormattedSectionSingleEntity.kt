/*
 * A SINGLE price section made of a title and a value. It parcels the two strings in that order
 * with no type name, and its CREATOR reads them back in the same order.
 */
package com.zennomex.domain.entity.bellatro

import android.os.Parcel
import android.os.Parcelable

data class PriceDetailFormattedSectionSingleEntity(
    val title: String,
    val value: String
) : PriceDetailFormattedSectionEntity(Type.SINGLE), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(value)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<PriceDetailFormattedSectionSingleEntity?> =
                object : Parcelable.Creator<PriceDetailFormattedSectionSingleEntity?> {

                    override fun createFromParcel(parcelIn: Parcel): PriceDetailFormattedSectionSingleEntity? {
                        // A null string read from the parcel becomes an empty string, so neither
                        // field is null.
                        return PriceDetailFormattedSectionSingleEntity(parcelIn.readString().orEmpty(), parcelIn.readString().orEmpty())
                    }

                    override fun newArray(size: Int): Array<PriceDetailFormattedSectionSingleEntity?> {
                        return arrayOfNulls(size)
                    }
                }
    }
}
