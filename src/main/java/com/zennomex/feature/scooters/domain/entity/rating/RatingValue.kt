/*
 * Carries one rating choice (a numeric rating, tag strings, image link, title and subtitle) and
 * flattens it to an Android Parcel and back; writeToParcel and createFromParcel must keep the same
 * field order.
 */
package com.zennomex.feature.scooters.domain.entity.rating

import android.os.Parcel
import android.os.Parcelable

data class RatingValue(
    val rating: Int,
    val usedTags: List<String>,
    val imageLink: String,
    val title: String,
    val subtitle: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(rating)
        // writeStringList records the list size before the items, and createStringArrayList reads
        // them back as a new ArrayList.
        parcel.writeStringList(usedTags)
        parcel.writeString(imageLink)
        parcel.writeString(title)
        parcel.writeString(subtitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RatingValue> {
        override fun createFromParcel(parcel: Parcel): RatingValue {
            return RatingValue(
                parcel.readInt(),
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<RatingValue?> {
            return arrayOfNulls(size)
        }
    }
}
