/*
 * Holds a selectable rating tag's text, image link and id, and writes them to a Parcel as three
 * strings that are read back in the same order.
 */
package com.zennomex.feature.scooters.domain.entity.rating

import android.os.Parcel
import android.os.Parcelable

data class ScooterRatingTag(
    val text: String,
    val imageLink: String,
    val id: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(imageLink)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScooterRatingTag> {
        override fun createFromParcel(parcel: Parcel): ScooterRatingTag {
            return ScooterRatingTag(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ScooterRatingTag?> {
            return arrayOfNulls(size)
        }
    }
}
