/*
 * Holds a titled link and parcels it as two strings, title then link, which the Creator reads back
 * in that same order.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class LegalInfoLinkEntity(val title: String, val link: String) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(link)
    }

    class Creator : Parcelable.Creator<LegalInfoLinkEntity> {

        /**
         * The argument order matches the write order, so swapping either side would exchange title
         * and link.
         */
        override fun createFromParcel(parcel: Parcel) =
            LegalInfoLinkEntity(parcel.readString(), parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<LegalInfoLinkEntity>(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<LegalInfoLinkEntity> = Creator()
    }
}
