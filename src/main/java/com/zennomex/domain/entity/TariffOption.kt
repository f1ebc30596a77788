/*
 * Parcels a tariff option made of an id, a required title, an optional description and optional
 * OptionDetails. Fields are written and read in the same fixed order, and a 1/0 flag tells the
 * reader whether an OptionDetails block follows.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

import com.zennomex.domain.entity.delivery.OptionDetails

data class TariffOption(
    val id: Int,
    val title: String,
    val description: String?,
    val details: OptionDetails?
) : Parcelable {
    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<TariffOption> {
            // The title string is asserted non-null, so a parcel holding null there throws
            // NullPointerException; details are parsed only when the flag int is nonzero.
            override fun createFromParcel(source: Parcel) = TariffOption(
                source.readInt(),
                source.readString()!!,
                source.readString(),
                if (source.readInt() != 0) OptionDetails.CREATOR.createFromParcel(source) else null
            )

            override fun newArray(size: Int): Array<TariffOption?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeString(title)
            writeString(description)
            // Copied to a local so the null check and the write use one value.
            val nonNullDetails = details
            if (nonNullDetails != null) {
                writeInt(1)
                nonNullDetails.writeToParcel(dest, 0)
            } else {
                writeInt(0)
            }
        }
    }
}
