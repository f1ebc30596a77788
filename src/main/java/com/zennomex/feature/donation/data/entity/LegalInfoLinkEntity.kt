/*
 * Holds a titled link, parcelled as its title followed by its link string.
 */
package com.zennomex.feature.donation.data.entity

import android.os.Parcel
import android.os.Parcelable

data class LegalInfoLinkEntity(
    /**
     * Название ссылки
     */
    val title: String,
    /**
     * Сама ссылка
     */
    val link: String
) : Parcelable {

    /**
     * Both reads use !!, so a null string in either slot throws NullPointerException. The read
     * order must match writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        title = parcel.readString()!!,
        link = parcel.readString()!!
    )

    override fun describeContents(): Int = 0

    /**
     * DonationDetails and LegalInfoEntity write these two strings inline after a count. The number
     * of fields here therefore fixes how many reads follow each entry.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(link)
    }

    companion object {
        @JvmField @Suppress("unused")
        val CREATOR: Parcelable.Creator<LegalInfoLinkEntity> =
            object : Parcelable.Creator<LegalInfoLinkEntity> {
                override fun createFromParcel(parcel: Parcel) = LegalInfoLinkEntity(parcel)
                override fun newArray(size: Int) = arrayOfNulls<LegalInfoLinkEntity>(size)
            }
    }
}
