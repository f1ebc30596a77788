/*
 * A label and value pair passed through a Parcel as two strings.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class VoluntaryPaymentItem(val text: String, val value: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<VoluntaryPaymentItem> {
        /**
         * Reads in write order, text then value; swapping the calls in either method would swap
         * the two fields.
         */
        override fun createFromParcel(parcel: Parcel) = VoluntaryPaymentItem(
                parcel.readString(),
                parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<VoluntaryPaymentItem>(size)
    }
}
