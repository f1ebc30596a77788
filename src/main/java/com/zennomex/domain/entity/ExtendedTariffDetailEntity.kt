/*
 * Pairs a nullable text with a nullable value and copies both through a Parcel as two strings,
 * read in the order they were written.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class ExtendedTariffDetailEntity(
    val text: String?,
    val value: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(text)
            writeString(value)
        }
    }

    class Creator : Parcelable.Creator<ExtendedTariffDetailEntity> {
        /**
         * Named arguments still evaluate in the order written, so text must be read first to match
         * writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel) = ExtendedTariffDetailEntity(
            text = parcel.readString(),
            value = parcel.readString()

        )

        override fun newArray(size: Int): Array<ExtendedTariffDetailEntity?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
