/*
 * Parcels the support screen's arguments as two strings, from and then orderId, read back in the
 * same order.
 */
package com.zennomex.presentation.entity

import android.os.Parcel
import android.os.Parcelable

data class SupportScreenArgs(
    val from: String,
    val orderId: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(from)
        parcel.writeString(orderId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SupportScreenArgs> = object : Parcelable.Creator<SupportScreenArgs> {
            override fun createFromParcel(parcel: Parcel): SupportScreenArgs {
                return SupportScreenArgs(
                    from = parcel.readString()!!,
                    orderId = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<SupportScreenArgs?> {
                return arrayOfNulls(size)
            }
        }

    }
}
