/*
 * An attachment holding a single icon URL that can be passed through a Parcel: writeToParcel
 * writes the URL string, and the Creator reads it back as a non-null string.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity.profile

import android.os.Parcel
import android.os.Parcelable

data class AttachmentIcon(
    val iconUrl: String
) : Attachment() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AttachmentIcon> = Creator()
    }

    class Creator : Parcelable.Creator<AttachmentIcon> {
        override fun createFromParcel(parcel: Parcel) = AttachmentIcon(parcel.readString()!!)
        override fun newArray(size: Int): Array<AttachmentIcon?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(iconUrl)
    }
}
