/*
 * Carries a scheduled order's title, price label, fixed-price flag, pickup address and drop-off
 * addresses between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * must keep one field order: two strings, an int flag, the pickup parcelable, a count, then each
 * drop-off parcelable.
 */
package com.zennomex.presentation.main.mainfragment.garmeren

import android.os.Parcel
import android.os.Parcelable
import tgf.core.addresses.entity.AddressEntity

data class ScheduledOrderInfoArgs(
    val title: String,
    val priceLabel: String,
    val priceFixed: Boolean,
    val pickUpAddress: AddressEntity,
    val dropOffAddresses: List<AddressEntity>
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ScheduledOrderInfoArgs> {
            // List elements are read as they are, null entries included
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): ScheduledOrderInfoArgs =
                ScheduledOrderInfoArgs(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readParcelable<AddressEntity>(ScheduledOrderInfoArgs::class.java.classLoader)!!,
                    MutableList(parcel.readInt()) {
                        parcel.readParcelable<AddressEntity>(ScheduledOrderInfoArgs::class.java.classLoader)
                    } as List<AddressEntity>
                )

            override fun newArray(size: Int): Array<ScheduledOrderInfoArgs?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(title)
            writeString(priceLabel)
            // The flag travels as 1 or 0, and createFromParcel treats any nonzero int as true.
            writeInt(if (priceFixed) 1 else 0)
            writeParcelable(pickUpAddress, flags)
            // The count goes first so createFromParcel knows how many elements to read; two
            // drop-offs write 2, then two parcelables.
            writeInt(dropOffAddresses.size)
            dropOffAddresses.forEach { writeParcelable(it, flags) }
        }
    }
}
