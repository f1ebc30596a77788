/*
 * Holds one text and image URL pair that Gson fills from the "text" and "image_url" keys, and that
 * Android can pass through a Parcel.
 */
package com.zennomex.core.tariffs.domain.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OptionDescription(
        @[Expose SerializedName("text")]
        val text: String,
        @[Expose SerializedName("image_url")]
        val imageUrl: String
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<OptionDescription> {
        /**
         * Reads the fields in the order writeToParcel writes them, text then imageUrl.
         * OptionDetails also calls this directly for each list item.
         */
        override fun createFromParcel(parcel: Parcel): OptionDescription {
            return OptionDescription(
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OptionDescription?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(imageUrl)
    }

}
