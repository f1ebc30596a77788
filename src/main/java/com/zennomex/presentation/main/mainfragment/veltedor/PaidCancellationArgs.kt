/*
 * Carries an order id and five display strings as one Parcelable value, so they can pass through a
 * Bundle or Intent. writeToParcel writes the id as a long and then the strings in constructor
 * order, and CREATOR rebuilds the object from the same sequence.
 */
package com.zennomex.presentation.main.mainfragment.veltedor

import android.os.Parcel
import android.os.Parcelable

data class PaidCancellationArgs(
        val orderId: Long,
        val title: String,
        val description: String,
        val price: String,
        val continueButtonText: String,
        val cancelButtonText: String
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(orderId)
        out.writeString(title)
        out.writeString(description)
        out.writeString(price)
        out.writeString(continueButtonText)
        out.writeString(cancelButtonText)
    }

    override fun describeContents() = 0

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<PaidCancellationArgs> =
                object : Parcelable.Creator<PaidCancellationArgs> {
                    // Reads the long first and then the strings in write order; each string uses
                    // !!, so a parcel holding a null string fails here.
                    override fun createFromParcel(parcel: Parcel) = PaidCancellationArgs(
                            orderId = parcel.readLong(),
                            title = parcel.readString()!!,
                            description = parcel.readString()!!,
                            price = parcel.readString()!!,
                            continueButtonText = parcel.readString()!!,
                            cancelButtonText = parcel.readString()!!
                    )

                    // Supplies a typed array of nulls of the requested size for the Parcelable
                    // framework.
                    override fun newArray(size: Int) = arrayOfNulls<PaidCancellationArgs>(size)
                }
    }
}
