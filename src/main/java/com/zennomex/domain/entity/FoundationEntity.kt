/*
 * Describes a foundation with a title, subtitle, description and three link strings, and moves
 * these six strings through a Parcel in declaration order. DonationDetails keeps a list of these
 * and hands each item's parceling to this class.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class FoundationEntity(
    val title: String,
    val subTitle: String,
    val description: String,
    val logoLink: String,
    val imageLink: String,
    val link: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(description)
        parcel.writeString(logoLink)
        parcel.writeString(imageLink)
        parcel.writeString(link)
    }

    class Creator : Parcelable.Creator<FoundationEntity> {
        /**
         * The reads must follow the write order exactly, because a Parcel stores no field names
         * and a swap would silently exchange values.
         */
        override fun createFromParcel(parcel: Parcel) = FoundationEntity(
            title = parcel.readString(),
            subTitle = parcel.readString(),
            description = parcel.readString(),
            logoLink = parcel.readString(),
            imageLink = parcel.readString(),
            link = parcel.readString()

        )

        override fun newArray(size: Int): Array<FoundationEntity?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
