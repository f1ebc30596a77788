/*
 * Holds a button title and URL, and parcels them as two strings in that order, which
 * createFromParcel reads back in the same order.
 */
package com.zennomex.presentation.coupon.bscouponinfo

import android.os.Parcel
import android.os.Parcelable

data class ActionButtonInfo(
    val title: String,
    val url: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<ActionButtonInfo> {
        override fun createFromParcel(parcel: Parcel): ActionButtonInfo {
            // Reads title first, then url, matching the write order; a null string from the parcel
            // throws at !!, and swapping the reads would swap the fields.
            return ActionButtonInfo(parcel.readString()!!,parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ActionButtonInfo?> {
            return arrayOfNulls(size)
        }
    }

}
