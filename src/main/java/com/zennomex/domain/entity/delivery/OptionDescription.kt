/*
 * Holds one text-and-image entry that Gson fills from JSON and that can be passed between Android
 * components as a Parcelable, with both strings written and read back in the same order.
 */
package com.zennomex.domain.entity.delivery

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OptionDescription(
    @SerializedName("text")
    @Expose
    val text: String,

    @SerializedName("image_url")
    @Expose
    val imageUrl: String
) : Parcelable {

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android needs to find in order to
         * rebuild Parcelables.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<OptionDescription> = Creator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(imageUrl)
    }

    class Creator : Parcelable.Creator<OptionDescription> {
        override fun newArray(size: Int): Array<OptionDescription?> = arrayOfNulls(size)
        /**
         * Reads text first and imageUrl second to match writeToParcel; a null string fails the
         * non-null assertion.
         */
        override fun createFromParcel(parcel: Parcel): OptionDescription = OptionDescription(
            parcel.readString()!!,
            parcel.readString()!!
        )
    }
}
