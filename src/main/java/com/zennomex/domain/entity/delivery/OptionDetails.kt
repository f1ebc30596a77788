/*
 * Models an option's on and off texts, each with a list of description entries, read by Gson and
 * carried as a Parcelable. writeToParcel stores the two strings, then each list as its size
 * followed by every entry. The Creator reads these back in exactly that order, so any change to
 * one side must be mirrored on the other.
 */
package com.zennomex.domain.entity.delivery

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OptionDetails(
    @SerializedName("text_on")
    @Expose
    val textOn: String,

    @SerializedName("text_off")
    @Expose
    val textOff: String,

    @SerializedName("description_on")
    @Expose
    val descriptionOn: List<OptionDescription>,

    @SerializedName("description_off")
    @Expose
    val descriptionOff: List<OptionDescription>
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OptionDetails> = Creator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(textOn)
        parcel.writeString(textOff)
        // The count tells the reader how many entries to decode; an empty list writes 0 and reads
        // back as an empty list.
        parcel.writeInt(descriptionOn.size)
        descriptionOn.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(descriptionOff.size)
        descriptionOff.forEach { it.writeToParcel(parcel, 0) }
    }

    class Creator : Parcelable.Creator<OptionDetails> {
        override fun newArray(size: Int): Array<OptionDetails?> = arrayOfNulls(size)
        override fun createFromParcel(parcel: Parcel) = OptionDetails(
            parcel.readString()!!,
            parcel.readString()!!,
            arrayListOf<OptionDescription>().apply {
                repeat(parcel.readInt()) { add(OptionDescription.CREATOR.createFromParcel(parcel)) }
            },
            arrayListOf<OptionDescription>().apply {
                repeat(parcel.readInt()) { add(OptionDescription.CREATOR.createFromParcel(parcel)) }
            }
        )
    }
}
