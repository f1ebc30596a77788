package com.zennomex.domain.entity.bellatro

import android.os.Parcel
import android.os.Parcelable

data class BellaTroFormattedSectionSingleEntity(
    val title: String,
    val value: String
) : BellaTroFormattedSectionEntity(Type.SINGLE), Parcelable {

    /**
     * Title then value; the creator reads them in this same order, and the section type is not
     * written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(value)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<BellaTroFormattedSectionSingleEntity?> =
                object : Parcelable.Creator<BellaTroFormattedSectionSingleEntity?> {

                    override fun createFromParcel(parcelIn: Parcel): BellaTroFormattedSectionSingleEntity? {
                        // Only the two strings are read, so the type comes from the constructor,
                        // always SINGLE.
                        return BellaTroFormattedSectionSingleEntity(parcelIn.readString().orEmpty(), parcelIn.readString().orEmpty())
                    }

                    override fun newArray(size: Int): Array<BellaTroFormattedSectionSingleEntity?> {
                        return arrayOfNulls(size)
                    }
                }
    }
}
