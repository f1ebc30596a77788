/*
 * Holds an option's on and off texts and on and off description lists, filled by Gson from the
 * snake_case keys and carried through a Parcel. Each list is written as its size followed by its
 * OptionDescription items, and the Parcel constructor reads the parts back in exactly that order.
 */
package com.zennomex.core.tariffs.domain.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OptionDetails(
        @[Expose SerializedName("text_on")]
        val textOn: String,
        @[Expose SerializedName("text_off")]
        val textOff: String,
        @[Expose SerializedName("description_on")]
        val descriptionOn: List<OptionDescription>,
        @[Expose SerializedName("description_off")]
        val descriptionOff: List<OptionDescription>
) : Parcelable {

    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            mutableListOf<OptionDescription>().apply {
                val size = source.readInt()
                // Counting down from size to 1 reads exactly size items. For example, size 2 reads
                // two descriptions, and size 0 gives an empty range and an empty list.
                for (i in size downTo 1) {
                    add(OptionDescription.createFromParcel(source))
                }
            },
            mutableListOf<OptionDescription>().apply {
                val size = source.readInt()
                for (i in size downTo 1) {
                    add(OptionDescription.createFromParcel(source))
                }
            }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(textOn)
        dest.writeString(textOff)
        dest.writeInt(descriptionOn.size)
        // Items are written inline with no null marker of their own, which matches the reader
        // calling OptionDescription.createFromParcel for each one.
        descriptionOn.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(descriptionOff.size)
        descriptionOff.forEach { it.writeToParcel(dest, 0) }
    }

    companion object CREATOR : Parcelable.Creator<OptionDetails> {
        override fun createFromParcel(source: Parcel): OptionDetails {
            return OptionDetails(source)
        }

        override fun newArray(size: Int): Array<OptionDetails?> {
            return arrayOfNulls(size)
        }
    }
}
